/*
 * Computes SHA-1 digests of UTF-8 text or of a file's bytes and renders the 20 digest bytes as 40
 * lowercase hex characters.
 */
package com.yy.ent.cherry.ext.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1摘要
 */
public class SHAUtils {

    public static String getSHA1(String s) {
        return toHex(sha1().digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getFileSHAString(String path) throws IOException {
        MessageDigest md = sha1();
        InputStream in = new FileInputStream(path);
        try {
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks, so memory stays flat for any file size; the finally closes the
            // stream even when a read throws.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest());
    }

    private static MessageDigest sha1() {
        try {
            // A fresh digest is made on every call, so callers on different threads share no
            // state.
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift drops sign extension: byte -1 gives "f" then "f".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
