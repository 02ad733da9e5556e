/*
 * Carries an upload token that callers set directly; nothing is parsed.
 */
package com.zalsaza.vod.protocal.response;

public final class UploadTokenResponse extends VodResponse {
    
    String token;

    public final void setToken(String token) {
        this.token = token;
    }
    
}
