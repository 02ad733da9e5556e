/*
 * Holds fixed host names and one shared port for the storage, upload, download and access
 * services, read as static constants.
 */
package com.zalsaza.vod.protocal.util;

public class Config {
        public static final int UD_PORT = 80;
        public static final String BS2_HOST = "storage.example";
        public static final String UL_HOST = "upload.example";
        public static final String DL_HOST = "download.example";
        public static final String ACCESS_HOST = "access.example";
        
        //for test
        public static final int TEST_PORT = 80;
}
