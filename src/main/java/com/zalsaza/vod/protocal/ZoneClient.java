/*
 * Keeps the state of one multipart upload between calls: file key, mime type, zone host, upload
 * id, current part number and the resume offset within that part. A 200 reply to requestZone sets
 * all of them. Each part then runs uploadChunkInfo, uploadChunk and finishChunk in that order on a
 * fresh connection, and the setters let a caller restore this state without calling requestZone.
 */
package com.zalsaza.vod.protocal;

import android.content.Context;

import com.zalsaza.vod.protocal.http.HttpResponse2;
import com.zalsaza.vod.protocal.response.UploadOffsetResponse;
import com.zalsaza.vod.protocal.response.UploadPartResponse;
import com.zalsaza.vod.protocal.response.UploadStatResponse;
import com.zalsaza.vod.protocal.response.VodResponse;
import com.zalsaza.vod.protocal.response.ZoneResponse;
import com.zalsaza.vod.protocal.util.Config;

import java.io.IOException;

/**
 * 大文件分片上传。requestZone 为文件 (key) 要到上传域 (zone) 与上传 id, 之后每一片:
 * uploadChunkInfo 写出 PUT /key?partnumber=n&amp;uploadid=..&amp;offset=o 的请求头, uploadChunk 写出正文,
 * finishChunk 读应答, 成功后片号加一。某片失败后, 服务器报告这一片已存下的字节数 (getUploadOffset),
 * setOffset 之后重发同一片时只发这之后的字节。commitUpload 按片号顺序合成文件。
 * 每个请求都重新建立连接。
 */
public final class ZoneClient extends BaseClient {
    private String remoteFile = null;
    private String filename = null;
    private String uploadId = null;
    private String mimeType = null;
    /**
     * Zero-based number of the part being sent, which also equals the number of parts finished so
     * far.
     */
    private int partNumber = 0;
    /** 当前这一片里服务器已有的字节数, 重发时跳过 */
    private long offset = 0;

    public ZoneClient(ServerProtocol protocol, Context context) {
        super(protocol, context);
        host = Config.UL_HOST;
        port = Config.UD_PORT;
    }

    /** 分片发往的主机: 要到的上传域, 还没有时是上传主机 */
    private String partHost() {
        return remoteFile == null || remoteFile.isEmpty() ? host : remoteFile;
    }

    public final UploadStatResponse getUploadStatus(String token, String key) throws Exception {
        connect();
        writeHead("GET", key + "?uploadstat", host, 0, null, token);
        return new UploadStatResponse(readResponse());
    }

    public final UploadPartResponse getLastPart(String token, String key, UploadStatResponse status) throws Exception {
        connect();
        // This request goes to the zone host from the status reply rather than to the upload host.
        writeHead("GET", key + "?lastpart&uploadid=" + status.getUploadId(), status.getZone(), 0, null, token);
        return new UploadPartResponse(readResponse());
    }

    public final ZoneResponse requestZone(String key, String mimeType, String zone) throws Exception {
        connect();
        writeHead("POST", key + "?uploads&zone=" + zone, host, 0, mimeType, null);
        ZoneResponse response = new ZoneResponse();
        response.parse2(readResponse());
        // Any other status leaves the previous upload's state untouched.
        if (response.getStatusCode() == 200) {
            this.filename = key;
            this.mimeType = mimeType;
            this.remoteFile = response.getZone();
            this.uploadId = response.getUploadId();
            this.partNumber = 0;
            this.offset = 0;
        }
        return response;
    }

    public final void uploadChunkInfo(int size, String uploadId) throws Exception {
        this.uploadId = uploadId;
        // The clamp keeps the announced length, size - offset, from going negative: offset 1200
        // with size 1000 becomes 1000, and the head announces 0 bytes.
        if (offset > size) {
            offset = size;
        }
        connect();
        writeHead("PUT", filename + "?partnumber=" + partNumber + "&uploadid=" + uploadId + "&offset=" + offset,
                partHost(), size - offset, mimeType, null);
    }

    /** 写出本片 data[pos, pos+len) 中服务器还没有的字节 */
    public final void uploadChunk(byte[] data, int pos, int len) throws IOException {
        // offset is compared with positions in data, so the part must start at index 0. Example: a
        // 1000-byte part with offset 400, written as (0, 500) and then (500, 500), sends bytes
        // 400..499 and then 500..999, 600 bytes in all, matching the head.
        int from = (int) Math.max(pos, offset);
        if (from < pos + len) {
            socket.getOutputStream().write(data, from, pos + len - from);
        }
    }

    public final VodResponse finishChunk() throws IOException {
        socket.getOutputStream().flush();
        VodResponse response = new VodResponse(readResponse());
        // Only a 200 moves on to the next part and clears the offset. Otherwise the same part
        // number stays for getUploadOffset and a retry.
        if (response.getStatusCode() == 200) {
            partNumber++;
            offset = 0;
        }
        return response;
    }

    public final UploadOffsetResponse getUploadOffset(String token) throws Exception {
        connect();
        // Asks about the current part number, which is the part that just failed.
        writeHead("GET", filename + "?uploadoffset&partnumber=" + partNumber + "&uploadid=" + uploadId, partHost(), 0, null, token);
        return new UploadOffsetResponse(readResponse());
    }

    public final void setOffset(long offset) {
        this.offset = offset;
    }

    public final VodResponse commitUpload(String zone) throws Exception {
        connect();
        // partcount is the count of finished parts: after parts 0, 1 and 2 succeed, partNumber is
        // 3.
        writeHead("POST", filename + "?commit&partcount=" + partNumber + "&uploadid=" + uploadId + "&zone=" + zone,
                partHost(), 0, null, null);
        HttpResponse2 response = readResponse();
        return new VodResponse(response);
    }

    public final long getPartCount() {
        return partNumber;
    }

    public final void setRemoteFile(String remoteFile) {
        this.remoteFile = remoteFile;
    }

    public final void setFilename(String filename) {
        this.filename = filename;
    }

    public final void setPartNumber(int partNumber) {
        // Resets the offset so that a resume offset from another part is not applied to this one.
        this.partNumber = partNumber;
        this.offset = 0;
    }

    public final void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
