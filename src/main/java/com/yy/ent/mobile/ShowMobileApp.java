/*
 * Application entry point that first decides whether the process may run at all. Snapshot builds
 * always run; other builds run only when Build.SERIAL is not Build.UNKNOWN. In the main process it
 * sets up Cherry, directories, logging, services, push, sharing, login, Umeng and Hiido
 * statistics, storage folders, the video encoder and SDK, YY push and location, in that order.
 * Other processes set up push only.
 */
package com.yy.ent.mobile;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.umeng.analytics.MobclickAgent;
import com.yy.android.ShareSDKModel;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ext.base.BasicConfig;
import com.yy.ent.cherry.ext.util.AppMetaDataUtil;
import com.yy.ent.cherry.ext.util.VersionUtil;
import com.yy.ent.cherry.util.log.Logger;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.map.MapManager;
import com.yy.ent.mobile.config.DirConfig;
import com.yy.ent.mobile.config.Env;
import com.yy.ent.mobile.config.StoragePaths;
import com.yy.ent.mobile.live.VideoSdk;
import com.yy.ent.mobile.service.ShowManagerService;
import com.yy.ent.mobile.ui.message.MessagePushFilter;
import com.yy.ent.mobile.vo.VideoVo;
import com.yy.ent.push.EntNotificationClickHandler;
import com.yy.ent.push.PushSdk;
import com.yy.ent.udb.sdk.UdbSdk;
import com.yy.ent.yycvsdk.video.VideoEncoderManager;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.pushsvc.PushMgr;
import com.yy.sdk.crashreport.LogFileHelper;

import support.multidex.MultiDex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowMobileApp extends Application {

	/**
	 * A Boolean, so null means not yet read. It is read once from BasicConfig before the process
	 * check, which lets both branches' initPush use it.
	 */
	private static Boolean debugMode;

	private Context context;

	private String channelId;
	
	/**
	 * Static list shared across components. setVideos swaps the reference, so a list fetched
	 * earlier through getVideos is not updated.
	 */
	private static List<com.yy.ent.mobile.vo.VideoVo> videos = new ArrayList<com.yy.ent.mobile.vo.VideoVo>();
	
	public static List<com.yy.ent.mobile.vo.VideoVo> getVideos() {
		return videos;
	}

	public static void setVideos(List<com.yy.ent.mobile.vo.VideoVo> videos) {
		ShowMobileApp.videos = videos;
	}

	/**
	 * Handed to Hiido at launch so the SDK can ask for the current uid.
	 */
	OnStatisListener statisListener = new HiidoStatisListener(this);

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Secondary dex files must be installed here, before onCreate loads classes that may live
		// in them.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {

		super.onCreate();
		MLog.info("ShowMobileApp", "ShowMobileApp");
		context = this;

		// The start decision is made only while appStarted is still false. Once set true, later
		// calls skip straight to initialization.
		if (!appStarted) {
			boolean isSnapshot = VersionUtil.getLocalVer(context).isSnapshot;
			if (!isSnapshot) {
				// True whenever the reported serial is anything other than Build.UNKNOWN; the
				// result alone decides appStarted.
				boolean isMIUI = !Build.UNKNOWN.equals(Build.SERIAL);
				MLog.info("ShowMobileApp",
						"isMIUI=%s,model=%s,serial=%s",
						isMIUI,
						Build.MODEL, Build.SERIAL);
				if (isMIUI) {
					appStarted = true;
				} else {
					appStarted = false;
				}
			} else {
				appStarted = true;
			}

			MLog.info("ShowMobileApp", "isSnapshot=%b,isStartedApp=%b",
					isSnapshot, appStarted);
		}
		if (appStarted) {
			if (debugMode == null) {
				debugMode = BasicConfig.getInstance().isDebugMode(context);
			}
			// 保证只初始化一次
			ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			boolean isMainProcess = false;
			int pid = android.os.Process.myPid();
			String mainProcessName = this.getPackageName();
			List<ActivityManager.RunningAppProcessInfo> processInfos = am
					.getRunningAppProcesses();
			// The main process is the entry whose pid matches this process and whose name equals
			// the package name exactly. Processes named with a suffix after the package name fail
			// the match.
			for (ActivityManager.RunningAppProcessInfo info : processInfos) {
				if (info.pid == pid && mainProcessName.equals(info.processName)) {
					isMainProcess = true;
					break;
				}
			}

			if (isMainProcess) {
				MLog.info("ShowMobileApp", "isMainProcess ");
				// Cherry comes first because later steps, such as the Hiido listener, look up
				// beans through it.
				Cherry.init(context, "com.yy.ent.mobile.service.*");
				// 初始化一些公用配置参数，建议尽可能早加载
				BasicConfig.getInstance().setDebuggable(debugMode);
				BasicConfig.getInstance().setLogDir(
						"yyshow" + File.separator + "logs");
				BasicConfig.getInstance().setConfigDir(
						"yyshow" + File.separator + "config");
				BasicConfig.getInstance().setRootDir("yyshow");
				channelId = AppMetaDataUtil.getChannelID(context);
				LogFileHelper.init(getApplicationContext(), "yy_music_show",
						channelId);
				LogFileHelper.setCrashLogFile(DirConfig.getCrashLogFile());

				Logger.LogConfig logConfig = new Logger.LogConfig();
				// When BasicConfig has no log directory, the LogConfig keeps its default dir.
				if (BasicConfig.getInstance().getLogDir() != null) {
					logConfig.dir = BasicConfig.getInstance().getLogDir()
							.getAbsolutePath();
				}

				Logger.init(logConfig);
				Env.getInstance().init(context);
				MLog.info("ShowMobileApp",
						"initCommons isDebug=%b,channelId=%s,versionName=%s",
						debugMode, channelId, VersionUtil.getLocalName(context));

				ShowManagerService.init(context);

				// 在这里初始化推送sdk
				initPush();
				
				ShareSDKModel.getInstance().init(context);
				UdbSdk.init(context);
				MobclickAgent.setDebugMode(debugMode);
				MobclickAgent.openActivityDurationTrack(false);
				if (-1L > 0L) {
					MobclickAgent.setSessionContinueMillis(-1L);
				}
				MobclickAgent.setCatchUncaughtExceptions(false);

				String hiidoAppkey = AppMetaDataUtil.getAppMetaData(context,
						"HIIDO_APPKEY");
				MLog.info("ShowMobileApp",
						"hiidoAppkey=%s", hiidoAppkey);

				HiidoSDK.instance().appStartLaunchWithAppKey(context,
						hiidoAppkey, "yy_music_show", channelId,
						statisListener);
				

				// 检查相关路径
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 检查提示音目录
					File file = new File(StoragePaths.thumbDir);
					if (!file.exists() && !file.isDirectory()) {
						MLog.info("ShowMobileApp", "creat directory");
						// mkdirs also creates any missing parent folders.
						file.mkdirs();
					}
					// 检测音乐缓存目录
					File musicChace = new File(StoragePaths.downMusicDir);
					if (!musicChace.exists() && !musicChace.isDirectory()) {
						musicChace.mkdirs();
					}
				}

				String sdkLogPath = DirConfig.getSdkLogDir();
				String recordVideoPath = DirConfig.getYycvsdkDir();
				String savedImagePath = DirConfig.getSavedDir();
				// Each path gets a trailing separator before the encoder manager receives it as a
				// string, so "dir" becomes "dir/".
				sdkLogPath = sdkLogPath + File.separator;
				recordVideoPath += File.separator;
				savedImagePath = savedImagePath + File.separator;

				File s = new File(recordVideoPath);
				VideoEncoderManager.getInstance().setRecordVideoPath(recordVideoPath);
				VideoEncoderManager.getInstance().setSdkLogPath(sdkLogPath);
				VideoEncoderManager.getInstance().setSavedImagePath(savedImagePath);

				// The record folder is created after its path is registered, and only if it is
				// missing.
				if (!s.exists()) {
					File recordVideoDir = new File(recordVideoPath);
					recordVideoDir.mkdirs();
					MLog.info("YYCvSdk", "recordVideoPath" + recordVideoDir);
				}

				VideoSdk.init(this, DirConfig.getYycloudDir());

				MLog.info("ShowMobileApp", "initHJCSdk isDebug=%b", debugMode);

				PushMgr.getInstace().init(getApplicationContext(), false);
				
				 //调用百度sdk定位
		        MapManager.getInstance();
		        // This only builds the location helper with the application context. Locating
		        // begins when MapManager.start is called.
		        MapManager.init(getApplicationContext());
			} else {
				// Non-main processes skip all other setup and start push only.
				initPush();
			}

		} else {
			MLog.error("ShowMobileApp", "is not mIUI can not Start!");
		}
	}

	/**
	 * Shared by both process branches. It relies on debugMode having already been read.
	 */
	private void initPush() {

		MLog.info("ShowMobileApp", "initUmSdk isDebug=%b", debugMode);
		PushSdk.init(context, debugMode, new MessagePushFilter(), new EntNotificationClickHandler());
	}

	private static boolean appStarted = false;

}
