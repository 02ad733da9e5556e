package com.zalsaza.vod.protocal;

import android.content.Context;

import com.zalsaza.vod.protocal.response.UploadTokenResponse;
import com.zalsaza.vod.protocal.util.Config;

import java.io.IOException;

/**
 * 小文件一次上传: beginUpload 写出请求头 (PUT /key?uploadid=..., 整个文件的长度),
 * uploadChunk 依次写出正文, commit 读取存储服务的应答。
 */
public final class UploadTokenClient extends BaseClient {

    public UploadTokenClient(ServerProtocol protocol, Context context) {
        super(protocol, context);
        host = Config.UL_HOST;
        port = Config.UD_PORT;
    }

    public final void beginUpload(long size, String mimeType, String key, String uploadId) throws Exception {
        connect();
        writeHead("PUT", key + "?uploadid=" + uploadId, host, size, mimeType, null);
    }

    public final void uploadChunk(byte[] data, int offset, int len) throws IOException {
        socket.getOutputStream().write(data, offset, len);
    }

    public final UploadTokenResponse commit() throws IOException {
        socket.getOutputStream().flush();
        UploadTokenResponse response = new UploadTokenResponse();
        response.parse2(readResponse());
        return response;
    }
}
