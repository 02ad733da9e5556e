/*
 * Uploads a user feedback report and reports the result as event feed_back_cb, with 0 for success
 * and 1 for failure. sendFeedback builds the nyy parameter from device, app and user details. When
 * Wi-Fi is active it also attaches a zip of the app and SDK log files, then POSTs everything.
 * getLogPath collects the current and latest backup app logs, getSdkLogs and addSdkLogs add size-
 * and age-limited SDK logs, and compressFile writes them into one archive in the log directory,
 * replaced on each call. A 413 reply deletes the latest backup log so a later upload carries less.
 */
package com.yy.ent.mobile.service;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.base.BaseService;
import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.http.DefaultRequestParam;
import com.yy.ent.cherry.ext.http.DefaultRetryPolicy;
import com.yy.ent.cherry.ext.http.ProgressInfo;
import com.yy.ent.cherry.ext.http.ProgressListener;
import com.yy.ent.cherry.ext.http.RequestError;
import com.yy.ent.cherry.ext.http.RequestParam;
import com.yy.ent.cherry.ext.http.ResponseErrorListener;
import com.yy.ent.cherry.ext.http.ResponseListener;
import com.yy.ent.cherry.ext.http.ServerError;
import com.yy.ent.cherry.ext.util.AppMetaDataUtil;
import com.yy.ent.cherry.ext.util.NetworkUtils;
import com.yy.ent.cherry.ext.util.TelephonyUtils;
import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.ioc.inject.Inject;
import com.yy.ent.cherry.util.FP;
import com.yy.ent.cherry.util.json.JsonParser;
import com.yy.ent.cherry.util.log.LogToES;
import com.yy.ent.cherry.util.log.MLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FeedbackService extends BaseService {

	private static final String APP_ID_NEW = "your-app-id";

	public static final String LOG_ZIP_FILE_NAME = "logsZip.zip";

	/**
	 * .txt 后缀
	 */
	public static final String TXT_SUFFIX = ".txt";
	
	/**
	 * .bak 后缀
	 */
	public static final String BAK_SUFFIX = ".bak";
	
	/**
	 * sdk file prefix name
	 * mediaSdk-trans.txt
	 */
	public static final String MEDIASDK_FILE_PREFIX = "mediaSdk-trans";
	
	public static final String YYCVSDK_FILE_PREFIX = "yycvsdk";
	
	public static final String PUSH_SVC_PREFIX = "pushsvc_log";
	public static final String PLAYER_CORE_PREFIX = "playercore";
	public static final String MEDIA_RECORD_PREFIX = "mediarecord";
	public static final String UNCAUGHT_EXCEPTIONS_LOGNAME_NOTTEXT = "uncaught_exception";
	
	
	/**
	 * Three days in milliseconds: 1000*60*60*24*3 = 259200000; backup files modified longer ago
	 * than this are not zipped.
	 */
	private static final long DAY_DELAY = 1000L * 60 * 60 * 24 * 3;
	
	/**
	 * 4M以内
	 */
	private final static int SDK_LOG_LIMIT_SIZE = 4;
	
	/**
	 * media 专用 6M以内
	 */
	private final static int SDK_MEDIASDKLOG_LIMIT_SIZE = 6;
	
	@Inject
	private UserService userService;

	/**
	 * 异常日志反馈接口调用
	 * @param context
	 * @param content
	 */
	public void sendFeedback(Context context, String content) {
		RequestParam params = new DefaultRequestParam();
		
		params.put("nyy", new FeedbackNyyValue(context, userService.getUid(),
				content, APP_ID_NEW).toString());
		
		// The archive is built before the network check, so log files are zipped even when the
		// upload goes without them.
		String logPath = getLogPath();
		// Logs are attached only on Wi-Fi and only when getLogPath produced a path; otherwise just
		// the text report is sent.
		if (NetworkUtils.isWifiActive(context) && !FP.empty(logPath)) {
			File logFileZip = new File(logPath);
			// 压缩包重命名
			RequestParam.FileWrapper fileWrapper = new RequestParam.FileWrapper(logFileZip, LOG_ZIP_FILE_NAME);
			params.put("file", fileWrapper);
		}
		LogToES.flush();
		// 意见反馈的接口地址；设置 crashreport.server 时发到该服务器（本机的替身）
		sendSendback(context,
				System.getProperty("crashreport.server", "http://feedback.example") + "/userFeedback",
				params);
	}
	
	

	private void sendSendback(final Context context, final String url, RequestParam params) {
		httpPost(url, params,
				new ResponseListener<String>() {
					@Override
					public void onResponse(String response) {
						MLog.info(this, "on response =" + response);
						notifyUI("feed_back_cb", 0);
						
					}
				}, new ResponseErrorListener() {
					@Override
					public void onErrorResponse(RequestError error) {
						try {
							if(error instanceof ServerError) {
								// HTTP 413 means the request body was too large; deleting the
								// latest backup log shrinks the archive that the next getLogPath
								// call builds.
								if (((ServerError)error).responseData.statusCode == 413) {
									MLog.LogOutputPaths logOutputPaths = MLog.getLogOutputPaths();
									String preLogsPath = logOutputPaths.latestBackupFile;
									File preLogFileZip = new File(preLogsPath);
									preLogFileZip.delete();
								}
							}
						} catch(Exception e) {
							// A failure while deleting is only logged, so the fail event below is
							// still sent.
							MLog.error(this, "remove oversize log error", e);
						}
						
						MLog.error(this, "sendSendback", error);
						notifyUI("feed_back_cb", 1);
					}
				}, new ProgressListener() {
				@Override
				public void onProgress(ProgressInfo progressInfo) {
					
				}
			},
				
				new DefaultRetryPolicy(10 * 1000, 3, 0.5f));
	}

	/**
	 * 异常日志反馈接口的json参数封装
	 * 
	 */
	public class FeedbackNyyValue {

		String appId = APP_ID_NEW;

		String sign = "";
		String data = "";
		
		public FeedbackNyyValue(Context context, long uid, String feedback, String appId) {
			if (!FP.empty(appId)) {
				this.appId = appId;
			}
			// data holds already-serialized JSON of a Data object, which toString embeds as a
			// nested object rather than as a quoted string.
			this.data = JsonParser.toJson(new Data(context, uid, feedback));
		}

		@Override
		public String toString() {
			// Builds the parameter by hand in the form
			// {"appId":"…","sign":"","data":{"reportType":"UFB",…}}; appId and sign go between
			// quotes as they stand, while data goes in raw.
			StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("\"appId\":\"");
			sb.append(appId);
			sb.append("\",\"sign\":\"");
			sb.append(sign);
			sb.append("\",\"data\":");
			sb.append(data);
			sb.append("}");
			String nyy = sb.toString();
			MLog.debug(this, "FeedbackNyyValue:" + nyy);
			return nyy;
		}

		/**
		 * Each field becomes a key of the serialized data object; phoneType and osVer are read
		 * from Build when the object is created, and the rest are set in the constructor.
		 */
		public class Data {
			/**
             * 板块标识 UFB：用户反馈
             */
            String reportType = "UFB";
            String productVer = "";
            String uid = "0";
            String phoneType = android.os.Build.MODEL;
            String osVer = android.os.Build.VERSION.RELEASE;
            String guid = ""; // imei
            String networkState = "";
            String marketChannel = "";
            String serviceProvider = "";
            String feedback = ""; // 反馈内容

			public Data(Context context,long uid, String feedback) {
				if (feedback != null) {
					this.feedback = feedback;
				}
				this.productVer = VersionUtil.getLocalVer(context).feedbackVersionName(context);

				this.guid = TelephonyUtils.getImei(context);
				this.networkState = getNetType(context);
				this.marketChannel = AppMetaDataUtil.getChannelID(context);
				this.serviceProvider = NetworkUtils.getOperator(context);
				this.uid = String.valueOf(uid);
			}
		}
	}

	/**
	 * Returns the absolute path of the new zip, or null when there are no files to pack or any
	 * step throws.
	 */
	private String getLogPath() {
		String zipLog = null;
		try {
			MLog.LogOutputPaths logOutputPaths = MLog.getLogOutputPaths();
			
			String logsPath = logOutputPaths.currentLogFile;
			String preLogsPath = logOutputPaths.latestBackupFile;

			MLog.info("getLogPath", "logsPath = " + logsPath + ", preLogsPath = " + preLogsPath);
			/**
			 * 只压缩相关的log文件 logsPath preLogsPath
			 */
			List<File> fileList = new ArrayList<File>();
			// Each main log path is added only if it is non-empty and the file exists, so a
			// missing backup file is simply skipped.
			if (logsPath != null && logsPath.length() > 0) {
				File logFile = new File(logsPath);
				if (logFile.exists()) {
					fileList.add(logFile);
				}
			}
			if (preLogsPath != null && preLogsPath.length() > 0) {
				File preLogFile = new File(preLogsPath);
				if (preLogFile.exists()) {
					fileList.add(preLogFile);
				}
			}
			
			fileList.addAll(getSdkLogs());
			zipLog = compressFile(fileList);
			
		} catch (Exception e) {
			MLog.error("getLogPath", "compress logs file error = " + e);
		}
		return zipLog;
	}

	/**
	 * The five SDK prefixes are looked up in the sdklog subdirectory, while uncaught_exception
	 * files are looked up directly in the log directory; a missing directory adds nothing.
	 */
	private List<File> getSdkLogs() {
		List<File> fileList = new ArrayList<File>();
		File logDir = BasicConfig.getInstance().getLogDir();
		
		File sdkLogFileDir = new File(logDir, "sdklog");
		if (sdkLogFileDir.exists()) {
			addSdkLogs(fileList, sdkLogFileDir, MEDIASDK_FILE_PREFIX);
			addSdkLogs(fileList, sdkLogFileDir, YYCVSDK_FILE_PREFIX);
			addSdkLogs(fileList, sdkLogFileDir, PUSH_SVC_PREFIX);
			addSdkLogs(fileList, sdkLogFileDir, PLAYER_CORE_PREFIX);
			addSdkLogs(fileList, sdkLogFileDir, MEDIA_RECORD_PREFIX);
		}
		if (logDir != null && logDir.exists()) {
			addSdkLogs(fileList, logDir, UNCAUGHT_EXCEPTIONS_LOGNAME_NOTTEXT);
		}
		return fileList;
	}
	
	/**
	 * 将目录中指定前缀的日志文件及其备份文件加入列表
	 * @param fileList
	 * @param path
	 * @param prefix
	 */
	private void addSdkLogs(List<File> fileList, File path, final String prefix) {
		// Only a prefix.txt file counts as the current log; without it, no backups for that prefix
		// are added either.
		File logFile = new File(path, prefix + TXT_SUFFIX);
		if (logFile.exists()) {
			// size >> 20 is whole MiB rounded down. A 4.5 MiB file gives 4, reaches the limit of 4
			// and is skipped. A mediaSdk-trans file gets a limit of 6 instead, so at 5 MiB it is
			// kept and at 7 MiB it is skipped.
			final long size = logFile.length();
			// 日志文件过大 则过滤
			if( (size >> 20 >= SDK_LOG_LIMIT_SIZE )
					&& !(!FP.empty(prefix) && prefix.equals(MEDIASDK_FILE_PREFIX) && (size >> 20 <= SDK_MEDIASDKLOG_LIMIT_SIZE)) ) {
				return;
			}
			// Backups are added only when the current file is under 250 KiB; a 300 KiB file, for
			// example, gives 300 after >> 10 and returns right after being added.
			fileList.add(logFile);
			// 当前日志文件较小时，附加符合条件的备份文件
			if ((size >> 10) >= 250) {
				return;
			}
			// Keeps a prefix*.bak file modified less than three days ago whose whole-MiB size is
			// at most 4, or at most 6 for mediaSdk-trans backups; the file argument is the
			// directory being listed.
			File[] files = path.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File file, String s) {
					if (!FP.empty(s) && s.startsWith(prefix) && s.endsWith(BAK_SUFFIX)) {
						File logFile = new File(file, s);
						long delta_time = System.currentTimeMillis() - logFile.lastModified();
						// 文件过大，不压缩, 文件生成时间超过3天不压缩
						if ((delta_time < DAY_DELAY
								&& (logFile.length() >> 20) <= SDK_LOG_LIMIT_SIZE) ||
								(prefix.equals(MEDIASDK_FILE_PREFIX) && s.startsWith(MEDIASDK_FILE_PREFIX) 
									&& delta_time < DAY_DELAY && (logFile.length() >> 20) <= SDK_MEDIASDKLOG_LIMIT_SIZE)) {
							return true;
						}
					}

					return false;
				}
			});
			
			if (files != null && files.length > 0) {
				fileList.addAll(Arrays.asList(files));
			}
		}
	}

	private static String compressFile(List<File> files) {
		
		// An empty list yields null instead of an empty archive.
		if (files.size() <= 0) return null;
		
		String zipLog = null;
		final int BUFFER_SIZE = 1024;
		byte[] buf = new byte[BUFFER_SIZE];
		ZipOutputStream Out = null;

		try {
			MLog.LogOutputPaths params = MLog.getLogOutputPaths();
			String zipPath = params.dir + File.separator + LOG_ZIP_FILE_NAME;
			MLog.verbose("compressFile", "zipPath = " + zipPath);
			File zipfile = new File(zipPath);
			// Any archive from an earlier call is deleted first, so the zip holds only this call's
			// files.
			if (zipfile.exists()) {
				zipfile.delete();
			}
			zipfile.createNewFile();
			FileOutputStream out = new FileOutputStream(zipPath);
			Out = new ZipOutputStream(out);
			FileInputStream in = null;

			for (File logFile : files) {
				if (logFile == null || !logFile.exists()) continue;
				// Entries use the bare file name, so files from different directories sit side by
				// side at the archive root.
				ZipEntry entry = new ZipEntry(logFile.getName());
				Out.putNextEntry(entry);
				in = new FileInputStream(logFile);

				int size = 0;

				while ((size = in.read(buf)) > 0) {
					Out.write(buf, 0, size);
				}
				in.close();
			}
			// putNextEntry closes the previous entry itself, so only the last one needs closeEntry
			// before the stream is closed.
			Out.closeEntry();
			Out.close();
			zipLog = zipfile.getAbsolutePath();
		} catch (Exception e) {
			MLog.error("compressFile", "compress logs file error = " + e.getMessage());
			return null;
		}
		return zipLog;
	}

	/**
	 * getNetType
	 * @param context
	 * @return
	 */
	private String getNetType(Context context) {
		// NetworkUtils codes 1, 2 and 3 map to wifi, 2g and 3g; any other code, for example 4,
		// reports unknown.
		String netType = "unknown";
		int internetType = NetworkUtils.getNetworkType(context);
		if (internetType == 2) {
			netType = "2g";
		} else if (internetType == 3) {
			netType = "3g";
		} else if(internetType == 1){
			netType = "wifi";
		}
		return netType;
	}
	
	private String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) Cherry.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = "" + TelephonyUtils.getImei(Cherry.getAppContext());
		String m_szDevIDShort = "" + tm.getSimSerialNumber();
		String m_szAndroidID = "" + android.provider.Settings.Secure.getString(
				Cherry.getAppContext().getContentResolver(), 
				android.provider.Settings.Secure.ANDROID_ID);

		// String concatenation turns a null IMEI, SIM serial or Android ID into the text null, so
		// each still has a hash. The Android ID hash forms the high 64 bits, and the IMEI and SIM
		// serial hashes are combined into the low 64.
		UUID deviceUuid = new UUID(m_szAndroidID.hashCode(), ((long) szImei.hashCode() << 32) | m_szDevIDShort.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
	
}
