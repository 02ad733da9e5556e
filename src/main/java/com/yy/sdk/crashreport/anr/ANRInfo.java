/*
 * Builds an ANR report from the process error state: a new random id, the activity history, report
 * data tagged ANR_CRASH with the short message, and a list of files to zip. The files are the
 * newest trace file under /data/anr, the current log if there is one, and a fresh log holding the
 * long message. clearFiles later deletes the listed files but spares any path ending in
 * traces.txt.
 */
package com.yy.sdk.crashreport.anr;

import android.app.ActivityManager;

import com.yy.sdk.crashreport.ActivityHistory;
import com.yy.sdk.crashreport.LogFileHelper;
import com.yy.sdk.crashreport.ReportInfo;
import com.yy.sdk.crashreport.ReportUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ANRInfo extends ReportInfo {

    public static ANRInfo generateANRInfo(ActivityManager.ProcessErrorStateInfo errorStateInfo) {
        ANRInfo anrInfo = new ANRInfo();
        anrInfo.crashId = UUID.randomUUID().toString();
		anrInfo.history = ActivityHistory.INSTANCE.getHistory();
        anrInfo.nyyData = ReportUtils.buildReportData(anrInfo.crashId,
                "ANR_CRASH", System.currentTimeMillis(), errorStateInfo.shortMsg);
        anrInfo.fileList = new ArrayList<String>();
        // Always added, even when no trace file exists, because uploadZipReport skips paths it
        // can't open.
        anrInfo.fileList.add(getLastAnrFile());
        String log = LogFileHelper.getCurrentLogFile();
        if (log.length() > 0) {
            anrInfo.fileList.add(log);
        }
        anrInfo.fileList.add(generateErrorStateLogFile(anrInfo.crashId, errorStateInfo));
        return anrInfo;
    }

    public static String generateErrorStateLogFile(String id, ActivityManager.ProcessErrorStateInfo errorStateInfo) {
        String filePath = ReportUtils.getReportDir() + id + ".log";
        File file = new File(filePath);
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            // Overwrites any earlier content. On failure the stack trace is printed and the path
            // is still returned.
            FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(errorStateInfo.longMsg.getBytes());
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filePath;
    }

    private static String getLastAnrFile() {
        try {
            File file = new File("/data/anr");
            File[] files = file.listFiles(new TraceFileFilter());
            String anrFilePath;

            // Starting at -1 lets any file win. If listFiles returns null, reading files.length
            // throws, and the catch falls back to the default path.
            long lastModified = -1;
            anrFilePath = "/data/anr/traces.txt";
            for (int i = 0; i < files.length; i++) {
                if (files[i].lastModified() > lastModified) {
                    lastModified = files[i].lastModified();
                    anrFilePath = files[i].getAbsolutePath();
                }
            }
            return anrFilePath;
        } catch (Exception e) {
            // fall back to the default traces file
        }
        return "/data/anr/traces.txt";
    }

    @Override
    public void clearFiles() {
        for (String path : fileList) {
            if (path != null && !path.endsWith("traces.txt")) {
                File f = new File(path);
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }
}
