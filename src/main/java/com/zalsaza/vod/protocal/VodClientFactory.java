/*
 * Builds the upload-token and zone clients, handing each the same server protocol and Android
 * context it is given.
 */
package com.zalsaza.vod.protocal;

import android.content.Context;

public final class VodClientFactory {
    
    public static UploadTokenClient createUploadTokenClient(ServerProtocol serverProtocol, Context context) {
 	   return new UploadTokenClient(serverProtocol, context);
    }
    
    public static ZoneClient createZoneClient(ServerProtocol serverProtocol, Context context) {
    	return new ZoneClient(serverProtocol, context);
    }
}
