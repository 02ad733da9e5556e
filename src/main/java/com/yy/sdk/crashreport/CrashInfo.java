/*
 * Builds the report for one uncaught exception: a new crash ID, the activity history, the
 * formatted stack and the list of files to upload.
 */
package com.yy.sdk.crashreport;

import java.util.ArrayList;
import java.util.UUID;

/**
 * A java crash: the stack trace is appended to the crash log file, which is sent with the report.
 */
public class CrashInfo extends ReportInfo {

    public static CrashInfo generateCrashInfo(Thread thread, Throwable ex) {
        CrashInfo crashInfo = new CrashInfo();
        // The same ID goes into nyyData and links the report to this crash.
        crashInfo.crashId = UUID.randomUUID().toString();
        crashInfo.history = ActivityHistory.INSTANCE.getHistory();
        String stack = ReportUtils.formatException(ex);
        crashInfo.nyyData = ReportUtils.buildReportData(crashInfo.crashId, "JAVA_CRASH", System.currentTimeMillis(), stack);
        crashInfo.fileList = new ArrayList<String>();
        String crashLog = LogFileHelper.writeCrashLog(thread.getName(), crashInfo.history, stack);
        // A crash log that could not be written is left out, and the report still goes with the
        // current log.
        if (crashLog != null) {
            crashInfo.fileList.add(crashLog);
        }
        String log = LogFileHelper.getCurrentLogFile();
        // A log path of length 0 is not added.
        if (log.length() > 0) {
            crashInfo.fileList.add(log);
        }
        return crashInfo;
    }
}
