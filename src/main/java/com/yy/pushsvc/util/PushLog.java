/*
 * Process-wide logger that always writes each message to logcat and, once init has found mounted
 * external storage and opened the file, also appends timestamped lines tagged with pid:tid. The
 * file rotates after MAX_LOG_COUNT written lines, or at init when it is over 1 MiB: the current
 * file replaces the backup and a fresh file is opened. log is synchronized, and init does its work
 * only once.
 */
package com.yy.pushsvc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.yy.pushsvc.CommonHelper;
import com.yy.pushsvc.PushFileHelper;
import com.yy.pushsvc.PushInfoCollector;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushLog {
	private int mPid = -1;
	private long mTid = -1;
	private String mTag = "";
	
	private boolean mInit = false;
	
	public static PushLog inst() {
		return inst;
	}
	
	/**
	 * Runs during static initialisation, so every line carries the pid and thread id of the thread
	 * that loaded the class, not of the thread calling log.
	 */
	private PushLog() {
		mPid = android.os.Process.myPid();
		mTid = Thread.currentThread().getId();
	}
	
	@SuppressLint("SimpleDateFormat")
	public synchronized void log(String msg) {
		
		Log.i("PushLog", msg);
		
		// Until init opens the file, bLog stays false and messages reach logcat only.
		if( !bLog ) {
			return;
		}
		
		try {
			
			// Rotation is checked before writing: after the 10000th write, logCount is 10000, so
			// the next call rotates, resets the count to 0 and writes into the fresh file.
			checkLogCount( false );
			
			long time = System.currentTimeMillis();
			String timeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
			
			StringBuilder sb = new StringBuilder();
			sb.append(timeFmt);
			sb.append(" ");
			
			sb.append(mTag);
			sb.append("[");
			sb.append(mPid).append(":").append(mTid);
			sb.append("] ");
			sb.append(msg);
			sb.append("\n");
			
			writer.write(sb.toString());
			writer.flush();
			logCount ++ ;
		} catch (Exception e) {
			// Only the first failure is sent to logcat, so a broken file does not repeat the error
			// on every call.
			if( !mLogFailed ) {
				mLogFailed = true;
				if( e.getMessage() != null ) {
					Log.e("PushLog", "" + e.getMessage());
				} else {
					Log.e("PushLog", "PushLog.log error");
				}
			}
		}
		
	}
	
	public void setupLogDir(String dir)
	{
		logDir = dir;
	}
	
	public String getLogPath()
	{
		return logDir;
	}
	
	public void setTag(String tag) {
		// A null tag leaves the previous tag in place.
		if( tag != null ) {
			mTag = "[" + tag + "]" ;
		}
	}
	
	public void init(Context cxt) {
		if( mInit ) {
			return;
		}
		// Set before any work, so a failed init is never retried.
		mInit = true;
		
		if( externalStorageExist() ) {
			// A directory given through setupLogDir before init takes precedence over the default
			// one.
			if( StringUtil.isNullOrEmpty( logDir ) )
			{
				logDir = PushFileHelper.instance().getPushLogDir();
			}
			
			try {
				String path = logDir + File.separator + "pushsvc_log.txt";
				File file = new File(path);
				
				File dirFile = file.getParentFile();
				if( !dirFile.exists() ) {
					dirFile.mkdirs();
				}
				
				// 1024*1024 = 1048576 bytes; a larger existing file is rotated before appending
				// starts.
				if (file.length() > 1024*1024) {
					checkLogCount(true);
				}
				
				file.createNewFile();
				Log.i("PushLog", "log to : " + file.getPath());
				// Append mode keeps the lines already in the file.
				writer = new FileWriter(file, true);
				
				bLog = true;
				
				log("---- log start " + mTag + " " + CommonHelper.getVersion() + " ----");
			} catch (Exception e) {
				Log.e("PushLog", " " + e.getMessage());
				
				PushInfoCollector.instance().fileErrorHappened();
			}
		}
	}
	
	// Moves the current log to the backup file when forced or when the entry limit is reached
	private void checkLogCount(boolean mustDo) {
		if (mustDo || logCount >= MAX_LOG_COUNT) {
			try {
				if (writer != null) {
					writer.close();
				}
				String logPath = logDir + File.separator + AppInfo.instance().getLogName();
				String logBakPath = logDir + File.separator + AppInfo.instance().getLogNameBak();
				File f1 = new File(logPath);
				File f2 = new File(logBakPath);
				if (f2.exists()) {
					f2.delete();
				}
				f1.renameTo(f2);
				f1.createNewFile();
				// Opened without append, so writing starts from the beginning of the new file.
				writer = new FileWriter(f1);
			} catch (Exception e) {
				PushInfoCollector.instance().fileErrorHappened();
			} finally {
				// Reset even when rotation fails, so the next attempt waits for another
				// MAX_LOG_COUNT lines instead of running on every call.
				logCount = 0;
			}
		}
	}
	
	private static boolean externalStorageExist() {
		boolean mExternalStorageAvailable = false;
		try {
			String state = Environment.getExternalStorageState();
			// Only a fully mounted state counts; a read-only mount or no media leaves file logging
			// off.
			if (state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
				// We can read and write the media 
				mExternalStorageAvailable = true;
			}
		} catch (Exception e) {
			
			PushInfoCollector.instance().fileErrorHappened();
		}
		
		return mExternalStorageAvailable;
	}
	
	private static PushLog inst = new PushLog();
	private boolean bLog = false;
	private FileWriter writer = null;
	private static int MAX_LOG_COUNT = 10000;
	private int logCount = 0;
	private boolean mLogFailed = false;
	private String logDir = null;
}
