/*
 * Holds the parameters a request is built from: text values and upload files in separate maps,
 * with the text side also available as one encoded string, plus an optional cache controller.
 * FileWrapper pairs a local file with the name and content type it is sent under.
 */
package com.yy.ent.cherry.ext.http;

import java.io.File;
import java.util.Map;

/**
 * Parameters of a request: text values (the query string of a GET, text parts of a POST) and
 * files (file parts of a multipart POST), plus an optional cache controller for the request.
 */
public interface RequestParam {

    void put(String key, String value);

    void put(String key, FileWrapper file);

    void add(String key, String value);

    Map<String, String> getUrlParams();

    Map<String, FileWrapper> getFileParams();

    /** The text values URL-encoded as "k1=v1&k2=v2". */
    String getParamString();

    CacheController getCacheController();

    void setCacheController(CacheController cacheController);

    /**
     * A file to upload, sent under fileName.
     */
    class FileWrapper {
        public File file;
        public String fileName;
        public String contentType;

        /**
         * Without an explicit content type the part is labelled application/octet-stream, the
         * generic binary type.
         */
        public FileWrapper(File file, String fileName) {
            this(file, fileName, "application/octet-stream");
        }

        public FileWrapper(File file, String fileName, String contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
