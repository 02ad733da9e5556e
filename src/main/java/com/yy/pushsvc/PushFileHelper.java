/*
 * init has to run first, because the path getters join mRootDir without checking it and crash
 * writes are skipped until then. Crash info lives in a Properties file. Each put reads the whole
 * file, sets one key and writes it all back under the instance lock, so concurrent puts keep each
 * other's keys. Times are Unix seconds.
 */
package com.yy.pushsvc;

import android.content.Context;
import android.os.Environment;

import com.yy.pushsvc.util.PushLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Where the push service keeps its files: the log directory and its config file (whose first
 * line names another log directory) on external storage, and the crash info (last start, last
 * normal exit, last crash and its kind) in the app's files.
 */
public class PushFileHelper {
	private static PushFileHelper sInstance = new PushFileHelper();
	private String mRootDir = null;
	private String mCrashInfoPath = null;

	public static PushFileHelper instance() {
		return sInstance;
	}

	public synchronized void init(Context context) {
		mRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ CommonHelper.getPushIdentification();
		mCrashInfoPath = context.getFilesDir().getAbsolutePath() + File.separator + "pushsvc_crashinfo";
	}

	public String getPushLogDir() {
		return mRootDir + File.separator + "log";
	}

	public String getPushLogConfigFilePath() {
		return mRootDir + File.separator + "pushlogconfig.txt";
	}

	public String getCrashInfoFilePath() {
		return mCrashInfoPath;
	}

	public void setPushStartTimeToCrashInfo() {
		putCrashInfo("StartTime", String.valueOf(System.currentTimeMillis() / 1000));
	}

	public void setNormalExitTimeToCrashInfo() {
		putCrashInfo("NormalExitTime", String.valueOf(System.currentTimeMillis() / 1000));
	}

	public void setCrashTimeToCrashInfo(String crashType) {
		// Two separate writes, time then type, each a full read-modify-write of the file.
		putCrashInfo("CrashTime", String.valueOf(System.currentTimeMillis() / 1000));
		putCrashInfo("CrashType", crashType);
	}

	private synchronized void putCrashInfo(String key, String value) {
		// Before init the call is silently ignored.
		if (null == mCrashInfoPath) {
			return;
		}
		Properties info = new Properties();
		File file = new File(mCrashInfoPath);
		try {
			// A missing file starts from empty properties, and the write below creates it.
			if (file.exists()) {
				FileInputStream in = new FileInputStream(file);
				try {
					info.load(in);
				} finally {
					in.close();
				}
			}
			info.setProperty(key, value);
			FileOutputStream out = new FileOutputStream(file);
			try {
				info.store(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// On any read or write failure the error is logged and counted, and the key is not
			// saved.
			PushLog.inst().log("PushFileHelper.putCrashInfo " + e);
			PushInfoCollector.instance().fileErrorHappened();
		}
	}
}
