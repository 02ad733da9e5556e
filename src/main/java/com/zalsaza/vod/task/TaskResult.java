/*
 * Carries a task's outcome as an integer error code, a description and an optional result object.
 * Constructors given a numeric code look up the description in a static table keyed by the code's
 * decimal string. The two throwable constructors instead fix the code at 40205 and use the
 * throwable's toString as the description. There are no setters, so the fields keep their
 * constructor values, and toString renders them as three labelled lines.
 */
package com.zalsaza.vod.task;

import java.util.HashMap;

public final class TaskResult {
    /**
     * Keys are decimal strings, not integers, so every lookup must convert the code first, as
     * lookupDescription does. The map is public and static, so entries added at runtime are seen
     * by all later results.
     */
    public static HashMap<String, String> errorDescriptions = new HashMap<String, String>() {
        private static final long serialVersionUID = 1;

        {
            put("-1", "unknown");
            put("40201", "login failed");
            put("40202", "conflicted login");
            put("40101", "broadcast time out");
            put("40102", "message flow time out");
            put("40103", "unicast message id wrong");
            put("40104", "unicast data too large");
            put("40105", "message flow report too large");
            put("40106", "broadcast data too large");
            put("40107", "invalid data");

            put("40501", "download media time out");
            put("40502", "upload media time out");
            put("40503", "download media busy");
            put("40504", "download media not available");
            put("40505", "download media not found");
            put("40506", "download media data package damaged");
            put("40507", "upload media busy");
            put("40508", "upload file create error");

            put("40301", "download data time out");
            put("40302", "download data error");
            put("40303", "download data add failed");
            put("40304", "download data not found value");


            put("40205", "analyse result failed");
            put("40601", "get session id failed");
            put("40602", "session already exist");
            put("40603", "create session failed");
            put("40604", "session not exist");

        }
    };

    private Object resultInfo = null;
    /**
     * Starts at -1, but every constructor overwrites it.
     */
    private int errorCode = -1;
    private String errorDescription = null;

    public TaskResult(int code) {
        this.errorCode = code;
        this.errorDescription = lookupDescription(code);
    }

    public TaskResult(int code, Object resultInfo) {
        this.errorCode = code;
        this.resultInfo = resultInfo;
        this.errorDescription = lookupDescription(code);
    }

    public TaskResult(Exception exception, Object resultInfo) {
        this.errorCode = 40205;
        this.resultInfo = resultInfo;
        this.errorDescription = exception.toString();
    }

    public TaskResult(OutOfMemoryError error, Object resultInfo) {
        this.errorCode = 40205;
        this.resultInfo = resultInfo;
        this.errorDescription = error.toString();
    }

    /**
     * For 40201, String.valueOf gives "40201" and the lookup returns "login failed"; a code
     * missing from the table, such as 12345, gives a null description.
     */
    public static String lookupDescription(int errorCode) {
        return errorDescriptions.get(String.valueOf(errorCode));
    }

    /**
     * Joins the error code, the description and resultInfo with "\n", with no trailing newline; a
     * null field prints as "null".
     */
    @Override
    public final String toString() {
        String ls = "\n";
        String errorCodeInfo = new StringBuilder("errorCode:").append(this.errorCode).toString() + ls;
        String errorDesInfo = new StringBuilder("error Description:").append(this.errorDescription).toString() + ls;
        String resultInfo = new StringBuilder("resultInfo:").append(this.resultInfo).toString();
        return errorCodeInfo + errorDesInfo + resultInfo;
    }

    public final Object getResultInfo() {
        return this.resultInfo;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    public final String getErrorDescription() {
        return this.errorDescription;
    }
}
