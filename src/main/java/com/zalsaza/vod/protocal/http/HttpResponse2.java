/*
 * Reads one HTTP response: the status line gives code and reason, header lines go into an ordered
 * map until the blank line, and the body is read as chunks or as exactly Content-Length bytes,
 * then decoded as UTF-8. readLine and readFully stop at a line end or at a byte count, so the
 * stream is left at the start of the next response.
 */
package com.zalsaza.vod.protocal.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 从保持连接的 socket 上读一个 HTTP/1.1 应答: 状态行、头、以及 Content-Length 或 chunked 指明的正文,
 * 不多读一个字节, 同一连接可以接着发下一个请求。
 */
public final class HttpResponse2 {
    private String statusLine;
    private int statusCode;
    private String reason;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private String body;

    public final void parse(InputStream in) throws IOException {
        statusLine = readLine(in);
        if (statusLine == null) {
            throw new SocketException("connection closed before response");
        }
        // "HTTP/1.1 200 OK"
        String[] parts = statusLine.split(" ", 3);
        statusCode = Integer.parseInt(parts[1].trim());
        reason = parts.length > 2 ? parts[2] : "";
        // Cleared so a reused instance does not keep the previous response's headers.
        headers.clear();
        String line;
        while ((line = readLine(in)) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                // A repeated name with the same case replaces the earlier value; names differing
                // only in case stay as separate entries, and getHeader returns the first one
                // inserted.
                headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        String length = getHeader("Content-Length");
        if ("chunked".equalsIgnoreCase(getHeader("Transfer-Encoding"))) {
            int size;
            // Chunk sizes are hex with any ';' extension dropped, so "1a;x" reads 26 bytes; the
            // readLine after each chunk consumes its trailing CRLF, and size 0 ends the loop.
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                readFully(in, buf, size);
                readLine(in);
            }
            // Trailer lines are read and discarded up to the blank line so nothing of this
            // response is left on the stream.
            while ((line = readLine(in)) != null && line.length() > 0) {
                // trailers
            }
        } else if (length != null) {
            readFully(in, buf, Integer.parseInt(length));
        }
        // With neither chunked encoding nor Content-Length no body bytes are read, so body is the
        // empty string.
        body = buf.toString("UTF-8");
    }

    private String getHeader(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static void readFully(InputStream in, ByteArrayOutputStream out, int n) throws IOException {
        byte[] b = new byte[4096];
        while (n > 0) {
            // Each read is capped at the remaining count so no byte of a following response is
            // consumed; the loop covers reads that return fewer bytes.
            int r = in.read(b, 0, Math.min(b.length, n));
            if (r < 0) {
                throw new SocketException("connection closed inside response body");
            }
            out.write(b, 0, r);
            n -= r;
        }
    }

    /** 读到 CRLF 为止 (不含), 流在行首结束时返回 null。 */
    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        // One byte per read so nothing past the line end is taken; each byte becomes one char, and
        // a bare LF also ends a line.
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                int len = sb.length();
                if (len > 0 && sb.charAt(len - 1) == '\r') {
                    sb.setLength(len - 1);
                }
                return sb.toString();
            }
            sb.append((char) c);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public final String getStatusLine() {
        return statusLine;
    }

    public final int getStatusCode() {
        return statusCode;
    }

    public final String getReason() {
        return reason;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final String getBody() {
        return body;
    }
}
