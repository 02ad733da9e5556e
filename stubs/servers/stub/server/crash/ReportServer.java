/*
 * Runs a JDK HttpServer on a free loopback port (bound to port 0, read back by url()) with a
 * cached pool of daemon threads, and sends every path to one handler. That handler answers 400
 * unless the request is a POST whose Content-Type starts with multipart/form-data. Otherwise it
 * cuts the body at the boundary parameter: parts without a filename become text fields, parts
 * named *.zip are unpacked entry by entry, and other file parts are kept whole. Each Report is
 * appended to a synchronized list, and its 1-based position there is returned as the id in the
 * JSON reply. reports() copies that list under its lock, so callers can iterate while uploads keep
 * arriving.
 */
package stub.server.crash;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Stand-in for the crash-report server (crash, DAU and feedback reports: multipart form posts of
 * the fields appId, sign, data and a zip of files) and for the push-log upload server. It listens
 * on 127.0.0.1 and keeps every form it is sent, unpacking zip files. The app finds it through the
 * system properties crashreport.server and pushlog.server (see {@link #pointAppHere()}).
 */
public final class ReportServer {

    /** One form that was posted. */
    public static final class Report {
        public final String path;
        public final Map<String, String> fields = new LinkedHashMap<String, String>();
        /** file name (for a zip: each entry's name) to content */
        public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();

        Report(String path) {
            this.path = path;
        }
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Report> reports = Collections.synchronizedList(new ArrayList<Report>());

    private ReportServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "report-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ReportServer start() throws IOException {
        return new ReportServer();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the crash reports, the feedback and the push-log uploads at this server. */
    public ReportServer pointAppHere() {
        System.setProperty("crashreport.server", url());
        System.setProperty("pushlog.server", url());
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public List<Report> reports() {
        synchronized (reports) {
            return new ArrayList<Report>(reports);
        }
    }

    /** The reports posted to a path ending with the given text, e.g. "/crash/reporting". */
    public List<Report> reports(String pathEnd) {
        List<Report> found = new ArrayList<Report>();
        for (Report report : reports()) {
            if (report.path.endsWith(pathEnd)) {
                found.add(report);
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code;
        String answer;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(exchange.getRequestMethod()) || type == null || !type.startsWith("multipart/form-data")) {
            code = 400;
            answer = "{\"code\":1,\"msg\":\"multipart form post expected\"}";
        } else {
            Report report = new Report(exchange.getRequestURI().getPath());
            parse(readAll(exchange.getRequestBody()), type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim(), report);
            int id;
            synchronized (reports) {
                reports.add(report);
                id = reports.size();
            }
            code = 200;
            answer = "{\"code\":0,\"id\":" + id + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static void parse(byte[] body, String boundary, Report report) throws IOException {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = param(headers, "name");
            String fileName = param(headers, "filename");
            if (fileName == null) {
                report.fields.put(name, new String(content, StandardCharsets.UTF_8));
            } else if (fileName.endsWith(".zip")) {
                ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content));
                for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                    report.files.put(entry.getName(), readAll(zip));
                }
            } else {
                report.files.put(fileName, content);
            }
            pos = next;
        }
    }

    private static String param(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int start = i + marker.length();
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int len; (len = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
