/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest through SHAUtils.toHex, with every
 * failure surfaced as IOException.
 */
package com.yy.ent.cherry.ext.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要
 */
public class MD5Utils {

    /**
     * @return 字符串（如下载地址）的MD5十六进制串，用作本地文件名
     */
    public static String getFileMd5String(String s) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes("UTF-8") can throw UnsupportedEncodingException, a subclass of IOException,
            // which is why the method declares IOException.
            return SHAUtils.toHex(md.digest(s.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            // Wraps the checked algorithm exception so callers handle a single exception type.
            throw new IOException(e);
        }
    }
}
