/*
 * Keeps one buffered writer open across calls and reopens it only when the target file changes or
 * vanishes. Each line is prefixed with a millisecond timestamp, and the size check after a write
 * closes, renames and trims. The writer methods are synchronized on the class, so flush and close
 * cannot interleave with a write.
 */
package com.yy.ent.cherry.util.log;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Writes MLog's lines into a file of the log directory (external storage). A file that grows
 * past MAX_FILE_SIZE is renamed to a time-stamped .bak backup, and the oldest backups are deleted
 * while all backups together take more than the backup limit. Called only from MLog's log thread.
 */
public class LogToES {
    private static final String TAG = "LogToES";
    /**
     * Compared with the on-disk length, so lines still in the buffer are not counted until it
     * flushes.
     */
    private static final long MAX_FILE_SIZE = 2 * 1024 * 1024;
    private static final String BAK_EXT = ".bak";

    /**
     * SimpleDateFormat is not thread-safe; both are used only inside the synchronized
     * writeLogToFile.
     */
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private static final SimpleDateFormat BAK_FORMAT = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);

    /**
     * volatile, so a path set on another thread is seen by the writer.
     */
    private static volatile String sLogPath;
    private static int sBackupLimitInMB = 15;
    private static int sBuffSize = 32 * 1024;

    private static BufferedWriter sWriter;
    private static File sWriterFile;

    public static boolean setLogPath(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        sLogPath = path;
        return true;
    }

    public static String getLogPath() {
        return sLogPath;
    }

    /**
     * No check is made: a limit of 0 or less deletes all but the newest backup on each rotation.
     */
    public static void setBackupLogLimitInMB(int limit) {
        sBackupLimitInMB = limit;
    }

    public static void setBuffSize(int size) {
        // Non-positive sizes are ignored; a new size takes effect when the next writer opens.
        if (size > 0) {
            sBuffSize = size;
        }
    }

    public static boolean getLogOutputPaths(MLog.LogOutputPaths outputPaths, String fileName) {
        if (outputPaths == null || sLogPath == null || fileName == null) {
            return false;
        }
        File dir = new File(sLogPath);
        outputPaths.dir = dir.getAbsolutePath();
        outputPaths.currentLogFile = new File(dir, fileName).getAbsolutePath();
        File[] backups = listBackups(dir);
        if (backups.length > 0) {
            // Backups sort oldest first, so the last one is the newest; with none,
            // latestBackupFile is left as it was.
            outputPaths.latestBackupFile = backups[backups.length - 1].getAbsolutePath();
        }
        return true;
    }

    public static synchronized void writeLogToFile(String path, String fileName, String msg, boolean immediateClose, long time) throws IOException {
        if (path == null || fileName == null) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, fileName);
        // Reopens in append mode when no writer is open, a different file is named, or the open
        // file was deleted or renamed.
        if (sWriter == null || !file.equals(sWriterFile) || !file.exists()) {
            close();
            sWriter = new BufferedWriter(new FileWriter(file, true), sBuffSize);
            sWriterFile = file;
        }
        sWriter.write(TIME_FORMAT.format(new Date(time)));
        sWriter.write(' ');
        sWriter.write(msg);
        sWriter.newLine();
        // Closing flushes, so immediateClose puts the line on disk now.
        if (immediateClose) {
            close();
        }
        if (file.length() > MAX_FILE_SIZE) {
            // Closing before the rename writes the buffered lines into the file being rotated; if
            // the rename fails, the file stays and is checked again on the next write.
            close();
            File bak = new File(dir, fileName.replace(".txt", "") + "_" + BAK_FORMAT.format(new Date(time)) + BAK_EXT);
            if (file.renameTo(bak)) {
                trimBackups(dir);
            }
        }
    }

    public static synchronized void flush() {
        if (sWriter != null) {
            try {
                sWriter.flush();
            } catch (IOException e) {
                Log.e(TAG, "flush fail, " + e);
            }
        }
    }

    public static synchronized void close() {
        if (sWriter != null) {
            try {
                sWriter.close();
            } catch (IOException e) {
                Log.e(TAG, "close fail, " + e);
            }
            sWriter = null;
            sWriterFile = null;
        }
    }

    /** Backups sorted oldest first. */
    private static File[] listBackups(File dir) {
        File[] files = dir.listFiles((d, name) -> name.endsWith(BAK_EXT));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).thenComparing(File::getName));
        return files;
    }

    private static void trimBackups(File dir) {
        File[] backups = listBackups(dir);
        long total = 0;
        for (File f : backups) {
            total += f.length();
        }
        // Widened to long first, so a large MB setting can't overflow int.
        long limit = (long) sBackupLimitInMB * 1024 * 1024;
        // Stops before the newest backup, so one always survives; e.g. a 15 MB limit with ten 2 MB
        // backups (20 MB) deletes the three oldest, leaving 14 MB.
        for (int i = 0; i < backups.length - 1 && total > limit; i++) {
            total -= backups[i].length();
            backups[i].delete();
        }
    }
}
