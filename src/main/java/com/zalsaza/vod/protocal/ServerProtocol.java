/*
 * Holds a VOD client's fixed identity values, set once in the constructor and read through final
 * getters, plus a mutable bucket that setBucket replaces and getUploadHost returns. The int
 * version is stored widened to long.
 */
package com.zalsaza.vod.protocal;

/**
 * 一个 VOD 客户端的上传参数: 构造时给出的三项 (应用把存储 id、用户 id、版本名依次传入),
 * 以及 init 应答给出的存储桶。getVersion、getUserId 按统计 (VodStatistics) 取用的次序返回第二、第三项。
 */
public final class ServerProtocol {
    private final String appId;
    private final long version;
    private final String userId;
    private String bucket = "";

    public ServerProtocol(String appId, int version, String userId) {
        this.appId = appId;
        this.version = version;
        this.userId = userId;
    }

    public final String getAppId() {
        return appId;
    }

    public final long getVersion() {
        return version;
    }

    public final String getUserId() {
        return userId;
    }

    /**
     * No check is made here, so null is stored and returned by getUploadHost as given.
     */
    public final void setBucket(String bucket) {
        this.bucket = bucket;
    }

    /**
     * 上传所在的存储桶; 下载地址由它拼出 (bucket + ".bs2dl.vodstore.example/" + key)。
     */
    public final String getUploadHost() {
        return bucket;
    }
}
