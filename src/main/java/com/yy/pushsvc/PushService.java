/*
 * Runs the background push connection as an Android service. onCreate loads the native library,
 * stops the service when it has restarted too often in quick succession, and registers a broadcast
 * receiver. The first onStartCommand then builds the native transceiver, the keepalive manager and
 * the app message sender, and sends a PushSvcInfo describing the device to the native layer. It
 * also picks the starting State from the stored token. Binder calls and other callers post events
 * through sendEventToServiceOnMainThread to EvtHandler, which updates app registrations and hands
 * events to the current State. Incoming PushMessages are checked against PushDBHelper and then
 * turned into notifications, queued HTTP tasks or deliveries to apps.
 */
package com.yy.pushsvc;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.yy.pushsvc.jni.PushNativeEventHandler;
import com.yy.pushsvc.jni.nativeHelper;
import com.yy.pushsvc.msg.InternalRegCaredAppKey;
import com.yy.pushsvc.msg.InternalServiceBroadcastMsg;
import com.yy.pushsvc.msg.PushDelTagReq;
import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.msg.PushSetTagReq;
import com.yy.pushsvc.msg.PushSvcInfo;
import com.yy.pushsvc.msg.RegPushAppV2Req;
import com.yy.pushsvc.msg.UnRegPushAppV2Req;
import com.yy.pushsvc.sm.State;
import com.yy.pushsvc.sm.StateConnecting;
import com.yy.pushsvc.sm.StateInit;
import com.yy.pushsvc.util.AppPackageUtil;
import com.yy.pushsvc.util.PushLog;
import com.yy.pushsvc.util.StringUtil;
import com.yy.sdk.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * onCreate must run before onStartCommand because it sets mLoadLibrary and mDbHelper, which every
 * later step depends on; the state machine, network receiver and app sender exist only after the
 * first onStartCommand.
 */
public class PushService extends Service {
	private static final String TAG = "PushService";

	/**
	 * Interval of the repeating wake-up alarm in seconds; setWakeUpBroadcastReceiver multiplies it
	 * by 1000, so the alarm first fires 300000 ms after start and then every 300000 ms.
	 */
	private static final int mWakeUpTimeLag = 5*60;// 5 minutes

	// this is used to record the last restart information, used to determine if it is time to stop running
	private static final long mStartTimeLag = 60;// 60 seconds
	/**
	 * checkShouldExist counts starts that each follow the previous one within mStartTimeLag
	 * seconds; the count starts at 1, and the start that would raise it to 5 makes the service
	 * stop itself instead.
	 */
	private static final int mStartTimes = 5;// restart 5 times within 60 seconds will be shut down

	/**
	 * Passed with mCrashTimes and the crash info file path to nativeHelper.setCrashInfo in
	 * onCreate; nothing else in this class reads them.
	 */
	private static final int mCrashTimeLag = 5*60;// 5 minutes

	private static final int mCrashTimes = 2;

	/**
	 * Assigned only at the end of onCreate's normal path, so it stays null when the library fails
	 * to load or the restart guard stops the service; onAppReceiveMsg checks for null before using
	 * it.
	 */
	private static PushService mInstance = null;

	public static PushService instance() {
		return mInstance;
	}

	private PushKeepaliveMgr mKeepaliveMgr = null;
	private Push2AppMsgSender mPush2AppSender = null;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread creating the service,
	 * which is the main thread for Android services, so events posted from binder threads are
	 * handled there in posting order.
	 */
	private EvtHandler mEventHandler = new EvtHandler(this);
	private NetworkTransceiver networkTransceiver = null;
	/**
	 * Maps each registered app key to the ticket it registered with; a repeated registration
	 * replaces the ticket, and the TreeMap makes setTokenID dispatch tokens in ascending key
	 * order.
	 */
	private Map<Integer, byte[]> mRegisteredAppToTicketList = new TreeMap<Integer, byte[]>();
	private static byte PLATFORM_ID_ANDROID = 0;
	/**
	 * Bit masks tested against msgType of broadcast messages (app key 0); the simple-message bit
	 * is tested first, so a type with both bits set, such as 3, is handled as a simple message.
	 */
	private static int BROADCAST_MSG_SIMPLE_MSG_CMD_MASK = 1;
	private static int BROADCAST_MSG_OPEN_URL_CMD_MASK = 2;
	/**
	 * Pid returned by nativeHelper.startJNIWatcher; it stays -1 until a watcher starts, is saved
	 * to the database so the next start can stop the old watcher, and is passed to stopJNIWatcher
	 * in onDestroy.
	 */
	private int mJNIWatcherPid = -1;
	/**
	 * Passed as the last argument of nativeHelper.startJNIWatcher in onStartCommand.
	 */
	private int mRestartTimelag = 1;
	private PushServiceBroadcastReceiver mSvcBroadcastReceiver;
	private byte[] mDeviceID = null;
	private byte[] mMac = null;
	/**
	 * Guards the one-time setup in onStartCommand; later start commands skip to the library check
	 * and app registration.
	 */
	private boolean mServiceStarted = false;
	PushDBHelper mDbHelper = null;
	/**
	 * True only after System.loadLibrary succeeded; when false, onStartCommand ends the process
	 * and onDestroy skips stopping the watcher, the keepalive teardown and unregistering
	 * networkReceiver.
	 */
	private boolean mLoadLibrary = false;
	/**
	 * Set when checkShouldExist detects too many quick restarts; onStartCommand then returns at
	 * once and onDestroy ends the process with System.exit(0).
	 */
	private boolean mShouldExist = false;
	/**
	 * Equals this after a normal onCreate; setTag and delTag read the app key from it.
	 */
	PushService mPushService = null;

    /**
     * Records state value 2 for the message id, the same value msgReceived and
     * onAppReceivedPushMsg store; it does nothing when no normally created instance or database
     * exists yet.
     */
    public static void onAppReceiveMsg (long msgID) {
        PushLog.inst().log("PushService.onAppReceiveMsg try msgID=" + msgID);
        if (null != mInstance && null != mInstance.mDbHelper) {
            PushLog.inst().log("PushService.onAppReceiveMsg do save to db");
            mInstance.mDbHelper.addMsgState(msgID, 2L);
        }
    }

	/**
	 * Every bind receives the same mBinder stub, so all clients share one set of registrations and
	 * one state machine.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		PushLog.inst().log("PushService.onBind onBinder");

		return mBinder;
	}

	/**
	 * An AppID extra in the unbinding intent posts event 201, which sendEventToService turns into
	 * a deregistration; returning true lets Android call onRebind when a client binds again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if (null != intent) {
			if (intent.hasExtra("AppID")) {
				int appID = intent.getIntExtra("AppID", 0);
				sendEventToServiceOnMainThread(201, appID);
			}
		}

		PushLog.inst().log("PushService.onUnbind");

		return true;
	}

	@Override
	public final void onCreate() {
		// 加入外网崩溃收集
		PushLog.inst().log("PushService.onCreate enter");
		// Crash reporting is set up only when the test flag in the manifest meta-data is false or
		// absent.
		if (!getTestFlagFromMainfest()) {
			Log.i(TAG, "PushService.onCreate use crash report");
			CrashReport.init(getApplicationContext(), CommonHelper.getPushIdentification(), "official");
			CrashReport.setAppVersion(String.valueOf(CommonHelper.getVersion()));
			// The callback writes the crash time into the crash info file, marking whether the
			// crash came from Java or native code.
			CrashReport.setCrashCallback(new CrashReport.CrashCallback() {
				@Override
				public void crashCallback(boolean fromJava, String detailMsg) {
                    Log.i("pushservice", getClass().getSimpleName() + ".onCreate error");
					PushFileHelper.instance().setCrashTimeToCrashInfo(fromJava ? "java" : "native");
				}
			});
		} else {
			Log.i(TAG, "PushService.onCreate do not use crash report");
		}

		// PushConfig and PushFileHelper must be initialized first: the crash info start time, the
		// log config path read by initLog and the crash file path all come from PushFileHelper.
		PushConfig.getPushConfig().setContext(this.getApplicationContext());
		PushFileHelper.instance().init(this);// set push file path

		// set now time to recent start time information in crash info
		PushFileHelper.instance().setPushStartTimeToCrashInfo();

		initLog();
		// getRestartFlagFromMainfest decides whether onStartCommand starts the native watcher
		// process.
		CommonHelper.setRestartFlag(getRestartFlagFromMainfest());
		printAppListToLog();

		// load library
		for (int tryCount1 = 0; tryCount1 < 3; tryCount1++) {
			try {
				System.loadLibrary("yypushsvc");
				mLoadLibrary = true;
				break;
			} catch (UnsatisfiedLinkError e) {
				PushLog.inst().log("load lib error at create:" + e.getMessage());
				if (2 == tryCount1) {
					return;
				}
			}
		}

		// Reached only after the library loaded, since nativeStart is a native call.
		nativeHelper.nativeStart();

		// Looks up the static receivers declared for this app key's action and only logs them; any
		// exception is caught so the lookup cannot abort onCreate.
		try {
			Intent receiverIntent = new Intent(CommonHelper.getAppKeyStringByAppID(AppPackageUtil
					.getAppKey(getApplicationContext())));
			List<ResolveInfo> receiverInfoList = this.getPackageManager().queryBroadcastReceivers(
					receiverIntent, 0);
			if (null != receiverInfoList && receiverInfoList.size() > 0) {
				for (ResolveInfo info : receiverInfoList) {
					ComponentName cp = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
					PushLog.inst().log("PushService.onCreate get static receiver: " + (null != cp ? cp.toString() : "null"));
				}
			} else {
				PushLog.inst().log("PushService.onCreate get no static receiver");
			}
		} catch (Exception exp) {
			PushLog.inst().log("PushService.onCreate get static receiver has error");
		}

		// The database must exist before checkShouldExist, which always returns false while
		// mDbHelper is null.
		mDbHelper = new PushDBHelper(this);

		// When the restart guard trips, stopSelf leads to onDestroy, which ends the process
		// because mShouldExist is set; the service broadcast receiver is never registered and
		// mInstance stays unset on this path.
		if (checkShouldExist()) {
			mShouldExist = true;
			this.stopSelf();
		} else {
			// jni log related info
			if (null == CommonHelper.getJNILogName() || null == PushLog.inst().getLogPath()) {
				// Falls back to a fixed log file name under <external storage>/<push
				// identification>/log/<package name> when CommonHelper or PushLog gives no log
				// name or path.
				PushLog.inst().log("PushService.onCreate get jni log path failed, used other");
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() +
						File.separator +
						CommonHelper.getPushIdentification() +
						"/log/" +
						this.getApplicationContext().getPackageName();
				nativeHelper.setJNILogInfo("push_jni_log".getBytes(), path.getBytes());
			} else {
				PushLog.inst().log("PushService.onCreate get jni log path normally");
				nativeHelper.setJNILogInfo(CommonHelper.getJNILogName().getBytes(), PushLog.inst().getLogPath().getBytes());
			}

			// The crash time window, crash count and crash info file path are handed to native
			// code as bytes.
			nativeHelper.setCrashInfo(mCrashTimeLag, mCrashTimes,
					PushFileHelper.instance().getCrashInfoFilePath().getBytes());

			// The receiver gets a reference back to this service and listens only for the push
			// service action derived from this app's key.
			mSvcBroadcastReceiver = new PushServiceBroadcastReceiver();
			mSvcBroadcastReceiver.setPushService(PushService.this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(CommonHelper.getPushServiceAction(AppPackageUtil.getAppKey(PushService.this)));
			registerReceiver(mSvcBroadcastReceiver, filter);

			// Published only after the restart check passed, so static callers never reach a
			// service that is about to exit.
			mInstance = this;

			mPushService = this;
		}
	}

	@Override
	public final void onDestroy() {
		// Teardown order: stop the native watcher, record the exit time, destroy the keepalive
		// manager, stop the native service, unregister both receivers, and end the process last if
		// the restart guard asked for it.
		PushLog.inst().log("PushService.onDestroy service on destroy");
		if (mLoadLibrary) {
			// jni本地jniwatcher守护进程停止
			nativeHelper.stopJNIWatcher(mJNIWatcherPid);
		}

		// Writes the normal exit time into the crash info file, next to the start time written in
		// onCreate.
		PushFileHelper.instance().setNormalExitTimeToCrashInfo();

		if (mLoadLibrary && null != getKeepaliveMgr()) {
			PushLog.inst().log("PushService.onDestroy begin destroy keepalive manager");
			getKeepaliveMgr().onDestroy();
			PushLog.inst().log("PushService.onDestroy end destroy keepalive manager");
		}

		// nativehelper 反初始化
		try {
			// Called even when the library never loaded; the resulting UnsatisfiedLinkError is
			// caught below.
			PushLog.inst().log("PushService.onDestroy begin stop service");
			nativeHelper.stopService();
			PushLog.inst().log("PushService.onDestroy end stop service");
		} catch (UnsatisfiedLinkError e) {
			PushLog.inst().log("PushService.onDestroy nativeHelper lib error at destory");
		}

		// networkReceiver exists only after the first onStartCommand, so the null check covers a
		// service destroyed before it started.
		if (mLoadLibrary && null != networkReceiver) {
			PushLog.inst().log("PushService.onDestroy begin unregister receiver");

			unregisterReceiver(networkReceiver);

			PushLog.inst().log("PushService.onDestroy end unregister receiver");
		}

		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered, so failures are logged rather than allowed to abort teardown.
		try {
			if (null != mSvcBroadcastReceiver) {
				unregisterReceiver(mSvcBroadcastReceiver);
			}
		} catch (Exception exp) {
			PushLog.inst().log("PushService.onDestroy unregisterReceiver mSvcBroadcastReceiver error: " + exp);
		}

		super.onDestroy();
		PushLog.inst().log("PushService.onDestroy service destroy ok");

		// Runs after super.onDestroy so the normal teardown completes before the process ends.
		if (mShouldExist) {
			System.exit(0);
		}
	}

	@Override
	public final int onStartCommand(Intent intent, int flags, int startId) {
		PushLog.inst().log("PushService.onStartCommand package name " + this.getApplicationContext().getPackageName());

		// The value 2 is START_NOT_STICKY, so Android does not recreate a service that stopped
		// itself because of the restart guard.
		if (mShouldExist) {
			return 2;
		}

		if (!mServiceStarted) {
			mServiceStarted = true;

			// The wake-up alarm is armed before the library check, so it is set even on a start
			// that ends the process just below.
			WakeUpHelper.instance().setInit();
			setWakeUpBroadcastReceiver();

			// Nothing below can work without native code, so the process ends here instead of
			// running half-initialized.
			if (!mLoadLibrary) {
				PushLog.inst().log("PushService.onStartCommand load library failed");
				System.exit(0);
			}

			String configIP = ConfigLoader.readConfig();
			// The configured address counts only when StringUtil.isIp accepts it; a null or
			// malformed value leaves bHasConfigIP false.
			boolean bHasConfigIP = ((null == configIP || !StringUtil.isIp(configIP)) ? false : true);
			// Test mode is switched on by a true TestFlag extra on the starting intent or by a
			// valid configured address.
			if ((null != intent && intent.hasExtra("TestFlag")
					&& intent.getBooleanExtra("TestFlag", false))
					|| bHasConfigIP) {
				PushLog.inst().log("PushService.onStartCommand bHasConfigIP=" + bHasConfigIP + ", test");
				CommonHelper.setTestFlag();
			}

			// The native event handler gets this service, so native callbacks reach it; the
			// keepalive manager is started before the app sender is created, and the setter
			// applies the manifest's safe-sending option.
			networkTransceiver = new NetworkTransceiver(new nativeHelper(new PushNativeEventHandler(this)));
			setKeepaliveMgr(new PushKeepaliveMgr(this));
			mKeepaliveMgr.onStartCommand();
			setPush2AppSender(new Push2AppMsgSender(this));

			// A non-empty receiver list from the intent replaces the receivers stored in the
			// database; an empty list or a missing extra loads the stored ones instead.
			if (null != intent && intent.hasExtra("AppReceiverList") && null != mPush2AppSender) {
				PushLog.inst().log("PushService.onStartCommand get app receiver list");
				@SuppressWarnings("unchecked")
				ArrayList<ComponentName> cpList = intent.getParcelableArrayListExtra("AppReceiverList");
				if (null != cpList) {
					PushLog.inst().log("PushService.onStartCommand get app receiver list successfully");
					mPush2AppSender.addAppReceivers(cpList);
					if (cpList.size() > 0) {
						// Clearing first keeps receivers from a previous start from surviving next
						// to the new list.
						mDbHelper.clearAllReceivers();
						for (ComponentName cp : cpList) {
							mDbHelper.addReceiver(cp.getPackageName(), cp.getClassName());
						}
					} else {
						PushLog.inst().log("PushService.onStartCommand get app receiver list.size=0");
						getAppReceiversFromDB();
					}
				}
			} else {
				PushLog.inst().log("PushService.onStartCommand get app receivers failed, try get receivers from db");
				getAppReceiversFromDB();
			}

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// The receiver watches connectivity changes and is also queried later by
			// isNetworkAvailable here and by isWifi in handleSpecialPushMsg.
			networkReceiver = new PushNetworkChangeReceiver(this);
			registerReceiver(networkReceiver, filter);

			// Collects the device description sent to the native layer: platform, model, client
			// version, the largest broadcast id seen, brand and Android versions, plus token,
			// device ID and MAC chosen below.
			PushDBHelper.PushDeviceInfo devInfo = mDbHelper.getPushDeviceInfo();
			PushSvcInfo psi = new PushSvcInfo();
			psi.mPlatformID = PLATFORM_ID_ANDROID;
			psi.mDeviceModel = getModel().getBytes();
			psi.mCliVer = serviceGetVersion();
			psi.mLocalmaxbroadid = PushConfig.getPushConfig().getMaxBroadId();
			psi.mBrand = Build.BRAND;
			psi.mModel = Build.MODEL;
			psi.mAndroidSDKVersion = Build.VERSION.SDK;
			psi.mSystemVersion = Build.VERSION.RELEASE;

			PushConfig.getPushConfig().setDeviceID(mDeviceID);
			// Three cases: complete stored info is reused as is; a stored token without device ID
			// and MAC keeps the token but reads both ids fresh; otherwise an empty token is sent
			// and both ids are read fresh, and tokenID stays unchanged.
			if (null != devInfo && devInfo.isValid()) {
				PushLog.inst().log("PushService.onStartCommand get push device info from app");
				tokenID = devInfo.mToken;
				psi.mTokenID = devInfo.mToken.getBytes();
				mDeviceID = devInfo.mDeviceID;
				psi.mDeviceID = mDeviceID;
				mMac = devInfo.mMac;
				psi.mMac = mMac;
			} else if (null != devInfo && null != devInfo.mToken && devInfo.mMac == null
					&& devInfo.mDeviceID == null) {
				PushLog.inst().log("PushService.onStartCommand get push token from server");
				tokenID = devInfo.mToken;
				psi.mTokenID = devInfo.mToken.getBytes();
				mDeviceID = getDeviceIDFromMobile().getBytes();
				psi.mDeviceID = mDeviceID;
				mMac = getMac();
				psi.mMac = mMac;
			} else {
				PushLog.inst().log("PushService.onStartCommand get token from server");
				psi.mTokenID = "".getBytes();
				mDeviceID = getDeviceIDFromMobile().getBytes();
				psi.mDeviceID = mDeviceID;
				mMac = getMac();
				psi.mMac = mMac;
			}

			PushLog.inst().log("PushService.onStartCommand mDeviceID=" + new String(mDeviceID) + ", mMac=" + new String(mMac));

			// Only this app's own key is listed; the request is marshalled and sent with its type
			// code.
			psi.mAppKeys.add(AppPackageUtil.getAppKey(PushService.this));
			nativeHelper.sendRequest(psi.getType(), psi.marshall());

			PushLog.inst().log("PushService.onStartCommand my deviceid is " + mDeviceID);
			PushLog.inst().log("PushService.onStartCommand my maxbroad is " + PushConfig.getPushConfig().getMaxBroadId());
			PushLog.inst().log("PushService.onStartCommand my token is " + tokenID);

			// When restarts are enabled, a watcher pid saved by an earlier run is stopped first so
			// watchers do not pile up, then a new one is started with package, service class,
			// process name, watcher name and restart lag.
			if (CommonHelper.getRestartFlag()) {
				PushLog.inst().log("PushService.onStartCommand set service restart");
				int nOldJNIWatcherPid = mDbHelper.getJNIWatcherPidFromDB();
				PushLog.inst().log("PushService.onStartCommand JNIWatcher get pid from db, old jniwatcher pid=" + nOldJNIWatcherPid);
				if (nOldJNIWatcherPid > 0) {
					nativeHelper.stopJNIWatcher(nOldJNIWatcherPid);
				}

				try {
					if (null == this.getApplicationContext() || null == this.getApplicationContext().getPackageName()
							|| null == this.getApplicationContext().getPackageName().getBytes()) {
						PushLog.inst().log("PushService.onStartCommand getApplicationContext().getPackageName().getBytes() failed");
					} else {
						mJNIWatcherPid = nativeHelper.startJNIWatcher(this.getApplicationContext().getPackageName().getBytes(),
								this.getClass().getName().getBytes(),
								AppPackageUtil.getCurrentProcessName(PushService.this).getBytes(), CommonHelper.getJNIWatcherName().getBytes(), mRestartTimelag);
						// A positive pid is saved for the next start; any other result is treated
						// as failure and the native error text goes to the crash reporter as
						// feedback.
						if (mJNIWatcherPid > 0) {
							mDbHelper.saveJNIWatcherPidToDB(mJNIWatcherPid);
						} else {
							String jniErrorMsg = new String(nativeHelper.getPushNativeErrorMsg());
							PushLog.inst().log("PushService.onStartCommand start jni watcher error: " + jniErrorMsg);
							CrashReport.sendFeedback("JNI Watcher start error: " + jniErrorMsg);
						}
					}
				} catch (Exception e) {
					PushLog.inst().log("PushService.onStartCommand start jni watcher failed");
					CrashReport.sendFeedback("JNI Watcher start error: " + StringUtil.exception2String(e));
				}
			} else {
				PushLog.inst().log("PushService.onStartCommand set service not restart");
			}

			PushLog.inst().log("PushService.onStartCommand push service class name=" + this.getClass().getName()
					+ ", process name=" + AppPackageUtil.getCurrentProcessName(PushService.this));

			// A valid configured address overrides the access point address and forces test mode;
			// otherwise a test flag set from the intent is passed on to the native layer.
			if (bHasConfigIP) {// 读取到配置文件，则使用配置的ip
				PushLog.inst().log("PushService.onStartCommand onStartCommand use config ip");
				nativeHelper.setAPIP(configIP.getBytes());
				CommonHelper.setTestFlag();
			} else if(CommonHelper.getTestFlag()) {// cmd line testflag is set
				PushLog.inst().log("PushService.onStartCommand onStartCommand use test flag");
				nativeHelper.setTestFlag();
			}

			// getTokenID may load the token from the database first. Stored device info and token
			// are wiped, and StateInit is used, when no token exists or the test flag differs from
			// the saved one, so a token obtained under one setting is not reused under the other.
			if (getTokenID() == null || CommonHelper.getTestFlag() != mDbHelper.getTestFlagFromDB()) {// token为空或测试标志不一致则从初始化开始
				mDbHelper.removePushDeviceInfo();
				mDbHelper.removeTokenIDFromDB();
				state = new StateInit();
			} else {// token不为空则直接从连接中开始
				state = new StateConnecting();
			}
			// Saved after the comparison so the next start compares against this run's setting.
			mDbHelper.saveTestFlagToDB(CommonHelper.getTestFlag());

			// The native connection is started here only if a network is available at this moment.
			if (networkReceiver.isNetworkAvailable()) {
				nativeHelper.startService();
			}
		}

		// Runs on every start command, including later ones that skip the one-time setup.
		if (!mLoadLibrary) {
			PushLog.inst().log("PushService.onStartCommand load library failed 2");
			System.exit(0);
		}

		// Android passes a null intent when it recreates a sticky service after killing it, so a
		// null intent marks an automatic restart.
		if (null == intent) {// auto start
			PushLog.inst().log("PushService.onStartCommand intent == null");

			WakeUpHelper.instance().setServiceAutoStart();
		}

		// Registers the app directly, not through the handler, so the token is sent at once if
		// already known; a missing AppTicket extra registers with a null ticket.
		if (null != intent && intent.hasExtra("AppID")) {
			if (intent.hasExtra("AppTicket")) {
				byte[] ticket = intent.getByteArrayExtra("AppTicket");
				if (null != ticket) {
					PushLog.inst().log("PushServiceon.StartCommand ticket.size=" + ticket.length);
				} else {
					PushLog.inst().log("PushService.onStartCommand ticket=null");
				}

				onAppRegister(intent.getIntExtra("AppID", 0), ticket);
			} else {
				onAppRegister(intent.getIntExtra("AppID", 0), null);
			}
		}
		// START_STICKY makes Android recreate the service after it is killed, delivering the null
		// intent handled above.
		return START_STICKY;
	}

	/**
	 * Stub methods run on binder threads; registration, deregistration, bind, unbind and tag
	 * requests are posted to the main-thread handler, while message states and account info are
	 * written to the database directly on the calling thread.
	 */
	private final IPushSvc.Stub mBinder = new IPushSvc.Stub()
	{
		public int getVersion() throws RemoteException
		{
			return PushService.this.serviceGetVersion();
		}

		// Posts event 200 carrying the key and ticket; sendEventToService registers the app only
		// once a state exists.
		public void appRegister(int appId, byte [] ticket) throws RemoteException
		{
			PushLog.inst().log("PushService IPushSvc.Stub.appRegister appkey=" + appId);
			InternalRegCaredAppKey appKey = new InternalRegCaredAppKey();
			appKey.mAppKey = appId;
			appKey.mTicket = ticket;
			PushService.this.sendEventToServiceOnMainThread(200, appKey);
		}

		public void appDeregister(int appId) throws RemoteException
		{
			PushLog.inst().log("PushService IPushSvc.Stub.appDeregister appkey=" + appId);
			// The key is boxed because sendEventToService casts event 201's object back to
			// Integer.
			PushService.this.sendEventToServiceOnMainThread(201, new Integer(appId));
		}

		public void msgReceived(long msgid) throws RemoteException
		{
			PushLog.inst().log("PushService IPushSvc.Stub.msgReceived msgID=" + msgid);
			PushService.this.mDbHelper.addMsgState(msgid, 2L);
		}

		public void msgOpened(long msgid) throws RemoteException
		{
			PushLog.inst().log("PushService IPushSvc.Stub.msgOpened msgID=" + msgid);

			PushService.this.mDbHelper.addMsgState(msgid, 4L);
		}

		// The request carries the device ID held by PushConfig; the account and ticket are also
		// stored so autoBindApp can resend the same bind later.
		public void appBind(int appId, String bindInfo, byte[] ticket) throws RemoteException
		{
			PushLog.inst().log("PushService appBind");
			RegPushAppV2Req req = new RegPushAppV2Req();
			req.mAppID = appId;
			req.mDeviceID = PushConfig.getPushConfig().getDeviceID();
			req.mAccount = bindInfo;
			req.mTicket = ticket;

			PushService.this.sendEventToServiceOnMainThread(req.getType(), req);

			// 保存至DB
			PushService.this.mDbHelper.savePushAccountInfoToDB(appId, bindInfo, ticket);
		}

		public void appUnbind(int appId, String bindInfo, byte[] ticket) throws RemoteException
		{
			PushLog.inst().log("PushService appUnbind");

			UnRegPushAppV2Req req = new UnRegPushAppV2Req();
			req.mAppID = appId;
			req.mDeviceID = PushConfig.getPushConfig().getDeviceID();
			req.mAccount = bindInfo;
			req.mTicket = ticket;

			PushService.this.sendEventToServiceOnMainThread(req.getType(), req);

			// Removes the stored account info without using appId or bindInfo, so the stored bind
			// is cleared whatever values are passed.
			PushService.this.mDbHelper.removePushAccountInfoFromDB();
		}

		public void test() throws RemoteException
		{
			Log.e("test", "test!!! PushService test");
			PushService.this.stopSelf();
		}

		// Returns only the in-memory token, which may be null; unlike getTokenID it never reads
		// the database.
		public String getToken() throws RemoteException {
			return PushService.this.tokenID;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void setTag(List<String> strTags, byte[] ticket, boolean append) throws RemoteException {
			PushLog.inst().log("PushService setTag");
			if (null == strTags || strTags.size() == 0 || strTags.size() > 10) {
				PushLog.inst().log("PushService setTag invalid tags: "
						+ (null == strTags ? "tags == null" :
								(strTags.size() == 0 ? "no tag in tags" : "tags.size is " + strTags.size()+ ", it should not be more than 10")));
				return;
			}
			int appKey = AppPackageUtil.getAppKey(mPushService);
			if (appKey <= 0) {
				PushLog.inst().log("PushService setTag invalid appID" + appKey);
				return;
			}
			// 1.保证每个tag中间没有空格2.长度不超过50
			for (String strTag : strTags) {
				byte[] tagStr = null;
				if (null == strTag) {
					continue;
				}
				// String.length counts UTF-16 chars, not encoded bytes.
				if (strTag.length() > 50) {
					PushLog.inst().log("PushService setTag tag.length=" + strTag.length());
					return;
				}
				tagStr = strTag.getBytes();
				if (null == tagStr) {
					continue;
				}
				// Scans the bytes in the platform default charset, so only the ASCII space byte is
				// rejected; tabs and other whitespace pass.
				for (int i = 0; i < tagStr.length; i++) {
					byte tmpByte = tagStr[i];
					// 32为space
					if (32 == tmpByte) {
						PushLog.inst().log("PushService setTag space in tag");
						return;
					}
				}

			}

			PushSetTagReq msg = new PushSetTagReq();
			msg.mAppID = appKey;
			msg.mTags = new ArrayList<String>(strTags);
			msg.mAppend = append;
			msg.mTicket = ticket;

			PushService.this.sendEventToServiceOnMainThread(msg.getType(), msg);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void delTag(List<String> strTags, byte[] ticket) throws RemoteException {
			PushLog.inst().log("PushService delTag");
			if (null == strTags || strTags.size() == 0 || strTags.size() > 10) {
				PushLog.inst().log("PushService delTag invalid tags: "
						+ (null == strTags ? "tags == null" :
						(strTags.size() == 0 ? "no tag in tags" : "tags.size is " + strTags.size()+ ", it should not be more than 10")));
				return;
			}
			int appKey = AppPackageUtil.getAppKey(mPushService);
			if (appKey <= 0) {
				PushLog.inst().log("PushService delTag invalid appID" + appKey);
				return;
			}

			// 1.保证每个tag中间没有空格2.长度不超过50
			for (String strTag : strTags) {
				byte[] tagStr = null;
				if (null == strTag) {
					continue;
				}
				if (strTag.length() > 50) {
					PushLog.inst().log("PushService delTag tag.length=" + strTag.length());
					return;
				}
				tagStr = strTag.getBytes();
				if (null == tagStr) {
					continue;
				}
				for (int i = 0; i < tagStr.length; i++) {
					byte tmpByte = tagStr[i];
					// 32为space
					if (32 == tmpByte) {
						PushLog.inst().log("PushService delTag space in tag");
						return;
					}
				}

			}

			PushDelTagReq msg = new PushDelTagReq();
			msg.mAppID = appKey;
			msg.mTags = new ArrayList<String>(strTags);
			msg.mTicket = ticket;

			PushService.this.sendEventToServiceOnMainThread(msg.getType(), msg);
		}
	};

	public PushKeepaliveMgr getKeepaliveMgr() {
		return mKeepaliveMgr;
	}

	public void setKeepaliveMgr(PushKeepaliveMgr mKeepaliveMgr) {
		this.mKeepaliveMgr = mKeepaliveMgr;
	}

	public Push2AppMsgSender getPush2AppSender() {
		return mPush2AppSender;
	}

	public void setPush2AppSender(Push2AppMsgSender mPush2AppSender) {
		// The manifest is read each time a sender is set, and the safe mode is applied only to a
		// non-null sender.
		this.mPush2AppSender = mPush2AppSender;

		// 若开启安全的消息发送，则设置为安全的消息发送
		if (null != this.mPush2AppSender && getSendMsgSavely()) {
			PushLog.inst().log("PushService.setPush2AppSender true");
			mPush2AppSender.setMsgSavely();
		} else {
			PushLog.inst().log("PushService.setPush2AppSender false");
		}
	}

	/**
	 * Null means no token is known; filled from the database in onStartCommand or getTokenID, or
	 * by setTokenID.
	 */
	String tokenID;
	/**
	 * Null until the first onStartCommand; while null, sendEventToService drops every event except
	 * log events.
	 */
	private State state;
	private PushNetworkChangeReceiver networkReceiver;

	/**
	 * @return null if there is no token
	 */
	public String getTokenID() {
		// Loads the token from stored device info only while the field is null, so once known it
		// is never re-read; it can remain null when nothing is stored.
		if (null == tokenID) {
			PushDBHelper.PushDeviceInfo deviceInfo = mDbHelper.getPushDeviceInfo();
			if (null != deviceInfo) {
				tokenID = deviceInfo.mToken;
			}
		}
		PushLog.inst().log("PushService.getTokenID retrieved token = " + tokenID + ". if it is null then we will try to acquire one from push server.");
		return tokenID;
	}

	public void setTokenID(String tokenID) {
		PushLog.inst().log("PushService.setTokenID in set token");
		// Nothing happens when both old and new tokens are null or when the new token equals the
		// old one, so apps are not sent the same token twice.
		if (null == tokenID && null == this.tokenID) {
			return;
		}
		PushLog.inst().log("PushService.setTokenID in set token check new token " + (tokenID != null));
		if (null != tokenID && tokenID.equals(this.tokenID)) {
			// if the new token equals to the old one, then there is no need to record or dispatch it to apps
			return;
		}

		PushLog.inst().log("PushService.setTokenID in set token save token");

		// 这里存储token的同时也存储了deviceID的相关信息
		PushDBHelper.PushDeviceInfo devInfo = new PushDBHelper.PushDeviceInfo(tokenID, getDeviceIDFromMobile().getBytes(), getMac());
		if (!mDbHelper.savePushDeviceInfo(devInfo)) {
			return;
		}

		this.tokenID = tokenID;

		// Only a non-null token is sent out, once to each registered app; for example replacing
		// token "A" with "B" saves "B" and sends it to every key in the map.
		if (null != this.tokenID) {
			for (Map.Entry<Integer, byte[]> e1 : mRegisteredAppToTicketList.entrySet()) {
				PushLog.inst().log("PushService.setTokenID in set token dispatch token to app:" + e1.getKey());
				mPush2AppSender.sendToken(e1.getKey(), this.tokenID.getBytes());
			}
		}
	}

	/**
	 * The four result methods forward server replies to the app sender unchanged.
	 */
	public void regPushAppRes(int appID, String tag, int result) {
		mPush2AppSender.sendRegPushAppRes(appID, tag, result);
	}

	public void unregPushAppRes(int appID, String tag, int result) {
		mPush2AppSender.sendUnregPushAppRes(appID, tag, result);
	}

	public void setTagRes(int appID, int result) {
		mPush2AppSender.sendSetTagRes(appID, result);
	}

	public void delTagRes(int appID, int result) {
		mPush2AppSender.sendDelTagRes(appID, result);
	}

	public void autoBindApp() {
		// Replays the stored account as a new bind request through the handler; with no stored
		// account it only logs.
		PushDBHelper.PushAccountInfo info = mDbHelper.getPushAccountInfoFromDB();
		if (null != info && null != info.mAccount) {
			PushLog.inst().log("PushService.autoBindApp account=" + info.mAccount + ", appID=" + info.mAppID);
			RegPushAppV2Req msg = new RegPushAppV2Req();
			msg.mAppID = info.mAppID;
			msg.mDeviceID = PushConfig.getPushConfig().getDeviceID();
			msg.mAccount = info.mAccount;
			msg.mTicket = info.mTicket;
			PushService.this.sendEventToServiceOnMainThread(msg.getType(), msg);
		} else {
			PushLog.inst().log("PushService.autoBindApp can not get account info");
		}
	}

	private void initLog() {
		// The do-while(false) block exists only so break can leave it. PushLog is set up here only
		// when the log config file exists, its first line giving the log directory. Any exception
		// is ignored so logging problems cannot stop onCreate.
		try {
			// 自定义pushlogconfig文件存放自定义的日志保存路径
			do {
				String strLogConfigFilePath = PushFileHelper.instance().getPushLogConfigFilePath();
				Log.i(TAG, "log path=" + strLogConfigFilePath);
				File logConfigFile = new File(strLogConfigFilePath);
				if (logConfigFile.exists()) {
					BufferedReader bufferedReader = new BufferedReader(new FileReader(logConfigFile));
					String strPath = bufferedReader.readLine();
					if (null != strPath) {
						PushLog.inst().setupLogDir(strPath);
					}
					PushLog.inst().init(this);
					PushLog.inst().setTag("PushSvc");
					break;
				}
			} while (false);
		} catch (Exception exp) {
		}
	}

	/**
	 * Order matters: the database validity check and null-body check come first, special types
	 * return before recording, then the message is recorded and dispatched. App key 0 means a
	 * broadcast, whose open-URL variant is only logged; any other key gets the payload as a custom
	 * message.
	 */
	public void handlePushMessage(PushMessage msg) {
		PushLog.inst().log("PushService.handlePushMessage received msg, id = " + msg.msgID + ",appKey = "
				+ msg.appKey + ",msgType = " + msg.msgType + ",uid = " + msg.uid);

		if (!mDbHelper.checkMsgValidity(msg.msgID)) {
			PushLog.inst().log("PushService.handlePushMessage pushservice " + msg.msgID + " is not valid");
			return;
		}

		if (null == msg.msgBody) {
			PushLog.inst().log("PushService.handlePushMessage pushservice msgbody is null");
			return;
		}

		// 特殊消息处理
		if (handleSpecialPushMsg(msg)) {
			// 特殊消息已处理完毕，不需要保存数据库
			return;
		}

		mDbHelper.recordMsg(msg);

		InternalServiceBroadcastMsg broadcastMsg = new InternalServiceBroadcastMsg();
		broadcastMsg.unmarshall(msg.msgBody);
		if (msg.appKey == 0) {
			PushLog.inst().log("PushService.handlePushMessage this is a broadcast msg");

			if ((msg.msgType & BROADCAST_MSG_SIMPLE_MSG_CMD_MASK) != 0) {
				PushLog.inst().log("PushService.handlePushMessage this is a simple push msg");
				mPush2AppSender.sendNotification(broadcastMsg.title.getBytes(), broadcastMsg.description.getBytes());
			} else if ((msg.msgType & BROADCAST_MSG_OPEN_URL_CMD_MASK) != 0) {
				PushLog.inst().log("PushService.handlePushMessage this is a push msg with an url");
			}
		} else {
			mPush2AppSender.sendCustomMsg(msg.appKey, msg.uid, msg.msgID, broadcastMsg.payload);
		}
	}

	private boolean shouldShowNotification(InternalServiceBroadcastMsg msg) {
		// Returns false without exMsgs. A message flagged to notify only while the app is not
		// running is suppressed when this package is running, and one flagged for background only
		// is suppressed while it is in the foreground.
		if (null == msg || null == msg.exMsgs) {
			return false;
		}

		if (msg.notifyWhenAppNotRunning() && AppPackageUtil.isPackageRunning(PushService.this, PushService.this.getPackageName())) {
			return false;
		}

		if (msg.notifyWhenAppInBackGround() && AppPackageUtil.isAppInFrontground(PushService.this, PushService.this.getPackageName())) {
			return false;
		}

		return true;
	}

	private boolean handleSpecialPushMsg(PushMessage msg) {
		// Message types 100 to 103 are turned into notification commands for RemoteService; 10000
		// is queued for HTTP; any other type returns false and goes through normal handling.
		boolean isSpecialMsg = false;

		PushLog.inst().log("PushService.handleSpecialPushMsg appid=" + msg.appKey + ", uid=" + msg.uid + ", msgID=" + msg.msgID);

		switch (msg.msgType) {
			case 100:
				PushLog.inst().log("PushService.handleSpecialPushMsg Notification test push service to send notificaion only");
				InternalServiceBroadcastMsg broadcastMsg100 = new InternalServiceBroadcastMsg();
				broadcastMsg100.unmarshall(msg.msgBody);

				// 若不满足显示消息的条件，则不弹出通知
				if (null != broadcastMsg100.exMsgs
						&& null != broadcastMsg100.title
						&& broadcastMsg100.exMsgs.containsKey("ticker")
						&& shouldShowNotification(broadcastMsg100)) {
					Intent intent100 = new Intent();
					intent100.setComponent(new ComponentName(this.getPackageName(),
							com.yy.pushsvc.RemoteService.class.getName()));
					intent100.putExtra("PushNotificationCmdType", "PushNotificationCmdOnly");
					intent100.putExtra("PushNotificationArgTicker", broadcastMsg100.exMsgs.get("ticker"));
					intent100.putExtra("PushNotificationArgTitle", broadcastMsg100.title);
					intent100.putExtra("PushNotificationArgText", broadcastMsg100.description);

					// The extra intent carries the message id, app key and service package so the
					// notification can be traced back to this message and service.
					Intent extraIntent100 = new Intent();
					extraIntent100.putExtra("PushNotificationMsgID", msg.msgID);
					extraIntent100.putExtra("AppKey", AppPackageUtil
							.getAppKey(getApplicationContext()));
					extraIntent100.putExtra("PushNotificationPushSvcPkgName", this.getApplicationContext().getPackageName());
					intent100.putExtra("PushNotificationExtraIntent", extraIntent100);

					// 通知remoteservice进行通知的弹出
					startService(intent100);
				} else {
					PushLog.inst().log("PushService.handleSpecialPushMsg Notification test invalid args to notify only");
				}

				isSpecialMsg = true;
				break;
			case 101:
				PushLog.inst().log("PushService.handleSpecialPushMsg Notification test push service to send notificaion to open url");
				InternalServiceBroadcastMsg broadcastMsg101 = new InternalServiceBroadcastMsg();
				broadcastMsg101.unmarshall(msg.msgBody);

				// 若不满足显示消息的条件，则不弹出通知
				if (null != broadcastMsg101.exMsgs
						&& null != broadcastMsg101.title
						&& broadcastMsg101.exMsgs.containsKey("ticker")
						&& shouldShowNotification(broadcastMsg101)) {
					Intent intent101 = new Intent();
					intent101.setComponent(new ComponentName(this.getPackageName(),
							com.yy.pushsvc.RemoteService.class.getName()));
					intent101.putExtra("PushNotificationCmdType", "PushNotificationCmdOpenURL");
					intent101.putExtra("PushNotificationArgTicker", broadcastMsg101.exMsgs.get("ticker"));
					intent101.putExtra("PushNotificationArgTitle", broadcastMsg101.title);
					intent101.putExtra("PushNotificationArgText", broadcastMsg101.description);
					intent101.putExtra("PushNotificationArgURL", broadcastMsg101.url);

					Intent extraIntent101 = new Intent();
					extraIntent101.putExtra("PushNotificationMsgID", msg.msgID);
					extraIntent101.putExtra("AppKey", AppPackageUtil
							.getAppKey(getApplicationContext()));
					extraIntent101.putExtra("PushNotificationPushSvcPkgName", this.getApplicationContext().getPackageName());
					intent101.putExtra("PushNotificationExtraIntent", extraIntent101);

					// 通知remoteservice进行通知的弹出
					startService(intent101);
				} else {
					PushLog.inst().log("PushService.handleSpecialPushMsg Notification test invalid args to open url");
				}

				isSpecialMsg = true;
				break;
			case 102:
				PushLog.inst().log("PushService.handleSpecialPushMsg Notification test push service to send notificaion to open app");
				InternalServiceBroadcastMsg broadcastMsg102 = new InternalServiceBroadcastMsg();
				broadcastMsg102.unmarshall(msg.msgBody);

				// 若不满足显示消息的条件，则不弹出通知
				if (null != broadcastMsg102.exMsgs
						&& null != broadcastMsg102.title
						&& broadcastMsg102.exMsgs.containsKey("ticker")
						&& shouldShowNotification(broadcastMsg102)) {
					Intent intent102 = new Intent();
					intent102.setComponent(new ComponentName(this.getPackageName(),
							com.yy.pushsvc.RemoteService.class.getName()));
					intent102.putExtra("PushNotificationCmdType", "PushNotificationCmdStartApp");
					intent102.putExtra("PushNotificationArgTicker", broadcastMsg102.exMsgs.get("ticker"));
					intent102.putExtra("PushNotificationArgTitle", broadcastMsg102.title);
					intent102.putExtra("PushNotificationArgText", broadcastMsg102.description);
					intent102.putExtra("PushNotificationArgPkgName", this.getPackageName());
					intent102.putExtra("PushNotificationArgPayload", broadcastMsg102.payload);

					Intent extraIntent102 = new Intent();
					extraIntent102.putExtra("PushNotificationMsgID", msg.msgID);
					extraIntent102.putExtra("AppKey", AppPackageUtil
							.getAppKey(getApplicationContext()));
					extraIntent102.putExtra("PushNotificationPushSvcPkgName", this.getApplicationContext().getPackageName());
					intent102.putExtra("PushNotificationExtraIntent", extraIntent102);

					// 通知remoteservice进行通知的弹出
					startService(intent102);
				} else {
					PushLog.inst().log("PushService.handleSpecialPushMsg Notification test invalid args to open app");
				}

				isSpecialMsg = true;
				break;
			case 103:
				PushLog.inst().log("PushService.handleSpecialPushMsg Notification test push service to send notificaion to open activity");
				InternalServiceBroadcastMsg broadcastMsg103 = new InternalServiceBroadcastMsg();
				broadcastMsg103.unmarshall(msg.msgBody);

				// 若不满足显示消息的条件，则不弹出通知
				if (null != broadcastMsg103.exMsgs
						&& null != broadcastMsg103.title
						&& broadcastMsg103.exMsgs.containsKey("ticker")
						&& broadcastMsg103.exMsgs.containsKey("activity")
						&& shouldShowNotification(broadcastMsg103)
						&& AppPackageUtil.isActivityExist(this, this.getPackageName(), broadcastMsg103.exMsgs.get("activity"))
						) {
					Intent intent103 = new Intent();
					intent103.setComponent(new ComponentName(this.getPackageName(),
							com.yy.pushsvc.RemoteService.class.getName()));
					intent103.putExtra("PushNotificationCmdType", "PushNotificationCmdStartActivity");
					intent103.putExtra("PushNotificationArgTicker", broadcastMsg103.exMsgs.get("ticker"));
					intent103.putExtra("PushNotificationArgTitle", broadcastMsg103.title);
					intent103.putExtra("PushNotificationArgText", broadcastMsg103.description);
					intent103.putExtra("PushNotificationArgPkgName", this.getPackageName());
					intent103.putExtra("PushNotificationArgActivity", broadcastMsg103.exMsgs.get("activity"));
					intent103.putExtra("PushNotificationArgPayload", broadcastMsg103.payload);

					Intent extraIntent103 = new Intent();
					extraIntent103.putExtra("PushNotificationMsgID", msg.msgID);
					extraIntent103.putExtra("AppKey", AppPackageUtil
							.getAppKey(getApplicationContext()));
					extraIntent103.putExtra("PushNotificationPushSvcPkgName", this.getApplicationContext().getPackageName());
					intent103.putExtra("PushNotificationExtraIntent", extraIntent103);

					// 通知remoteservice进行通知的弹出
					startService(intent103);
				} else {
					PushLog.inst().log("PushService.handleSpecialPushMsg Notification test invalid args to open activity");
				}

				isSpecialMsg = true;
				break;
			// The task is queued in any case, and sent at once only on Wi-Fi; on other networks it
			// stays queued.
			case 10000:
				HttpTaskMgr.instance().addTask(msg);

				if (networkReceiver.isWifi()) {// 当前在wifi网络下，马上发送http post
					HttpTaskMgr.instance().handleTasks();
				}

				isSpecialMsg = true;
				break;
		}
		return isSpecialMsg;
	}

	private String getDeviceIDFromMobile() {
		// Falls back in order from the telephony device ID (a SecurityException from a missing
		// permission is caught) to ANDROID_ID, then to a fixed string, so the result is never
		// null.
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String strDeviceID = null;
		try {
			strDeviceID = tm.getDeviceId();
		} catch (SecurityException e) {
			PushLog.inst().log("PushService.getDeviceIDFromMobile dev id not permitted.");
		}
		if (null == strDeviceID) {
			PushLog.inst().log("PushService.getDeviceIDFromMobile dev id returns null.");
			// could not get device ID from DEV now, we get android ID instead
			strDeviceID = android.provider.Settings.Secure.getString(this
					.getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);

			if(null == strDeviceID) {
				PushLog.inst().log("PushService.getDeviceIDFromMobile android id returns null.");
				strDeviceID = "YY_FAKE_DEV_ID";
			}
		}
		return strDeviceID;
	}

	public byte[] getCurrentDeviceID() {
		return mDeviceID;
	}

	@SuppressWarnings("static-access")
	private byte[] getMac() {
		// The MAC is URL-encoded as UTF-8, so colons become %3A, for example "a:b" becomes
		// "a%3Ab"; when no MAC can be read a fixed string is returned instead of null.
		WifiManager wifimanager = (WifiManager) getSystemService(this.WIFI_SERVICE);
		if (null != wifimanager) {
			WifiInfo winfo = wifimanager.getConnectionInfo();
			if (null != winfo) {
				String strMac = winfo.getMacAddress();
				if (null != strMac) {
					try {
						strMac = URLEncoder.encode(strMac, "UTF-8");
						if (null != strMac) {
							return strMac.getBytes();
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// 防止Mac没有地址取不到的问题
		return "YY_FAKE_MAC".getBytes();
	}

	public byte[] getCurrentMac() {
		return mMac;
	}

	public String getModel() {
		return android.os.Build.MODEL;
	}

	final int serviceGetVersion() {
		return CommonHelper.getVersion();
	}

	/**
	 * Static nested class holding the service explicitly; it only forwards the message code and
	 * object to sendEventToService.
	 */
	private static class EvtHandler extends Handler {
		PushService context;

		EvtHandler(PushService ctx) {
			context = ctx;
		}

		@Override
		public void handleMessage(Message msg) {
			context.sendEventToService(msg.what, msg.obj);
		}
	}

	public void sendEventToServiceOnMainThread(int event, Object data) {
		if (null == this || null == mEventHandler) {
			return;
		}
		// obtainMessage reuses pooled Message objects; the event runs later on the handler's
		// thread, never inside this call.
		Message msg = mEventHandler.obtainMessage();
		msg.what = event;
		msg.obj = data;
		mEventHandler.sendMessage(msg);
	}

	private void sendEventToService(int what, Object msg) {
		// Event 100 carries a log record whose bytes are written to the push log. Events 200 and
		// 201 update the registration map first and are then also given to the state, so the state
		// sees the updated map. All other events go only to the state.
		if (what == 100) {
			com.yy.pushsvc.msg.PushLog pushlog = (com.yy.pushsvc.msg.PushLog) msg;
			if (pushlog.log != null)
				PushLog.inst().log(new String(pushlog.log));
		} else if (null != state) {
			if (what == 201) {
				PushLog.inst().log("PushService.sendEventToService deregister");
				onAppDeregister((Integer) msg);
			} else if (what == 200) {
				PushLog.inst().log("PushService.sendEventToService register");
				InternalRegCaredAppKey appKey = (InternalRegCaredAppKey) msg;
				onAppRegister(appKey.mAppKey, appKey.mTicket);
			}

			if (null != state) {
				state.handleEvent(this, what, msg);
			}
		}
	}

	private void enableConnectivity() {
		// Throwable is caught so a missing native library, which raises UnsatisfiedLinkError, is
		// only logged.
		try {
			PushLog.inst().log("PushService.enableConnectivity connectivity is enabled.");
			nativeHelper.startService();
		} catch (Throwable e) {
			PushLog.inst().log("PushService.enableConnectivity nativeHelper lib error");
		}
	}

	private void disableConnectivity() {
		PushLog.inst().log("PushService.disableConnectivity connectivity is disabled.");
		try {
			nativeHelper.stopService();
		} catch (Throwable e) {
			PushLog.inst().log("PushService.disableConnectivity nativeHelper lib error");
		}
	}

	/**
	 * True restarts the native connection and false stops it; neither changes the current state.
	 */
	public void resumeConnectivity(boolean bResume) {
		if (bResume) {// 恢复push
			enableConnectivity();
		} else {// 停止push
			disableConnectivity();
		}
	}

	public void onAppRegister(int appKey, byte[] ticket) {
		// A known token is sent to the app immediately; the app is then recorded so a token
		// arriving later through setTokenID reaches it too.
		PushLog.inst().log("PushService.onAppRegister");
		if (null != tokenID) {
			mPush2AppSender.sendToken(appKey, tokenID.getBytes());
		}
		mRegisteredAppToTicketList.put(appKey, ticket);
	}

	public void onAppDeregister(Integer appKey) {
		mRegisteredAppToTicketList.remove(appKey);
	}

	public Map<Integer, byte[]> getAllRegisterAppKeysToTickets() {
		// Returns the map itself, not a copy, so changes by the caller change the registrations.
		return mRegisteredAppToTicketList;
	}

	public void setState(State s) {
		// The new state receives every later event passed through sendEventToService.
		state = s;
	}

	public NetworkTransceiver getNetworkTransceiver() {
		return networkTransceiver;
	}

	private void setWakeUpBroadcastReceiver() {
		PushLog.inst().log("PushService.setWakeUpBroadcastReceiver enter");
		Intent alarmIntent = new Intent();
		alarmIntent.setAction(CommonHelper.getWakeUpBroadcastAction());

		// 将该Intent作为闹钟发送
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
				0,
				alarmIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// 开始执行闹钟任务，使用RTC_WAKEUP定时发送唤醒广播
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis()+mWakeUpTimeLag*1000,
				mWakeUpTimeLag*1000,
				pendingIntent);
	}

	/**
	 * @if EN
	 * @brief Sends the token in memory, or else the persisted one, to the given app
	 * @param appKey
	 *            used to mark which app is caller
	 * @endif
	 */
	public void sendToken2App(int appKey) {
		String strToken = null;
		if (null != tokenID) {// 从内存中获取token
			strToken = tokenID;
		} else {// 从持久化中获取token
			// A token read from persistence is sent but not stored in tokenID; nothing is sent
			// when neither source has a token.
			strToken = mDbHelper.getTokenIDFromPersistence();
		}
		if (null != strToken) {
			mPush2AppSender.sendToken(appKey, strToken.getBytes());
		}
	}

	/**
	 * @if EN
	 * @brief Sends the token in memory, or else the persisted one, to this app
	 * @endif
	 */
	public void sendToken2App() {
		String strToken = null;
		if (null != tokenID) {// 从内存中获取token
			strToken = tokenID;
		} else {// 从持久化中获取token
			// Besides sending to this package's own app key, the token is attached to crash
			// reports as extra info, and failures there are logged so sending still happens.
			strToken = mDbHelper.getTokenIDFromPersistence();
		}
		if (null != strToken) {
			// crash report set extra info
			try {
				java.util.Map<String, String> crashInfoMap = new TreeMap<String, String>();
				crashInfoMap.put("token", strToken);
				CrashReport.setExtInfo(crashInfoMap);
			} catch (Exception exp) {
				PushLog.inst().log("PushService.sendToken2App CrashReport.setExtInfo failed: " + (null != exp ? exp.toString() : "null"));
			}
			mPush2AppSender.sendToken(AppPackageUtil.getAppKey(this), strToken.getBytes());
		}
	}

	public PushDBHelper getDB() {
		return mDbHelper;
	}

	private boolean isTestToken(byte[] token) {
		if (56 == token[0]) {
			return true;
		}

		return false;
	}

	public void onClickNotification(long msgID) {
		// record into db
		PushLog.inst().log("PushService.onClickNotification msgID=" + msgID);
		// State value 4 matches what msgOpened stores.
		mDbHelper.addMsgState(msgID, 4L);
	}

	public void onAppReceivedPushMsg(long msgID) {
		// record into db
		PushLog.inst().log("PushService.onAppReceivedMsg msgID=" + msgID);
		// State value 2 matches what msgReceived stores.
		mDbHelper.addMsgState(msgID, 2L);
	}

	private boolean getSendMsgSavely() {
		try {
			ApplicationInfo info = this.getPackageManager().
					getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			// False when the meta-data block or key is absent, or when the package lookup fails.
			return null != info.metaData && info.metaData.getBoolean("SendMsgSavely", false);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return false;
	}

	private boolean getTestFlagFromMainfest() {
		try {
			ApplicationInfo info = this.getPackageManager().
					getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			// Returns the test flag from the manifest meta-data; false when the block or key is
			// missing or the lookup fails.
			return null != info.metaData && info.metaData.getBoolean("YYPushTest", false);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return false;
	}

	private boolean getRestartFlagFromMainfest() {
		try {
			ApplicationInfo info = this.getPackageManager().
					getApplicationInfo(this.getPackageName(),
							PackageManager.GET_META_DATA);
			// True when the meta-data block or key is absent, so restarts are on by default; false
			// only when explicitly disabled or when the package lookup fails.
			return null == info.metaData || info.metaData.getBoolean("YYPushRestart", true);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return false;
	}

	/**
	 * @brief check will decide if the process should exist
	 * @if EN
	 * @return boolean, true should exist, false should not exist
	 * @endif
	 */
	private boolean checkShouldExist() {
		boolean bShouldExist = false;

		if (null != mDbHelper) {
			long lastStartTime = mDbHelper.getLastStartTime();
			int restartTimes = mDbHelper.getStartTimes();
			long currentTime = System.currentTimeMillis()/1000;

			PushLog.inst().log("PushService.checkShouldExist enter lastStartTime=" + lastStartTime + ", restartTimes=" + restartTimes + ", currentTime=" + currentTime);

			// Negative stored values mean no start has been recorded yet.
			if (lastStartTime < 0 || restartTimes < 0) {// 无效值初始化
				PushLog.inst().log("PushService.checkShouldExist first time");
				mDbHelper.setStartTimeInfo(currentTime, 1);
			} else {
				// Uses > so a start exactly 60 seconds later still counts as quick. Example: last
				// start at 100 s with count 4; a start at 130 s gives 5, which is not below 5, so
				// the info is cleared and true is returned, while a start at 200 s resets the
				// count to 1.
				if (currentTime - lastStartTime > mStartTimeLag) {// 大于需要处理的时间间隔，则更新数据库信息
					PushLog.inst().log("PushService.checkShouldExist time lag is long enough");
					mDbHelper.setStartTimeInfo(currentTime, 1);
				} else {// 与上一次在间隔内
					restartTimes++;
					if (restartTimes < mStartTimes) {// 还在次数范围内,则更新数据库信息
						PushLog.inst().log("PushService.checkShouldExist restartTimes=" + restartTimes + ", no need to exist");
						mDbHelper.setStartTimeInfo(currentTime, restartTimes);
					} else {// 刚好到达次数范围，退出
						PushLog.inst().log("PushService.checkShouldExist restartTimes=" + restartTimes + ", should exist");
						mDbHelper.clearStartTimeInfo();
						bShouldExist = true;
					}
				}
			}
		}

		return bShouldExist;
	}

	void printAppListToLog() {
		try {
			PushLog.inst().log("PushService.printAppListToLog enter");
			// Logs the package names of installed non-system apps, those without FLAG_SYSTEM, each
			// followed by "; "; any failure is logged instead of thrown.
			List<PackageInfo> appInfoList = this.getApplicationContext().getPackageManager().getInstalledPackages(0);
			if (null != appInfoList && appInfoList.size() > 0) {
				String appList = "";
				for (PackageInfo appInfo : appInfoList) {
					// 输出非系统应用列表
					if (0 == (appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) {
						appList += (appInfo.packageName + "; ");
					}
				}
				PushLog.inst().log("PushService.printAppListToLog app list = " + appList);
			}
		} catch (Exception exp) {
			PushLog.inst().log("PushService.printAppListToLog failed: " + StringUtil.exception2String(exp));
		}
	}

	private void getAppReceiversFromDB() {
		// Only a non-empty stored list is handed to the sender; otherwise the sender keeps
		// whatever receivers it already has.
		ArrayList<ComponentName> cpList = mDbHelper.getAppReceivers();
		if (null != cpList && cpList.size() > 0) {
			PushLog.inst().log("PushService.getAppReceiversFromDB get receivers from db");
			mPush2AppSender.addAppReceivers(cpList);
		} else {
			PushLog.inst().log("PushService.getAppReceiversFromDB no receivers in db");
		}
	}

	public void onReceivedCtlMsg(int ver, Map<String, String> infoMap) {
		PushLog.inst().log("PushService.onReceivedCtlMsg ver=" + ver + ", info size=" + (null == infoMap ? "0" : infoMap.size()) + ", local ver=" + CommonHelper.getVersion());

		// Control messages are ignored unless their version equals the local version and the map
		// has entries.
		if (ver != CommonHelper.getVersion() || null == infoMap || infoMap.size() == 0) {
			return;
		}

		PushDBHelper.PushCtlMsgFromServer newCtlMsg = new PushDBHelper.PushCtlMsgFromServer();
		newCtlMsg.mVersion = CommonHelper.getVersion();

		Iterator<Map.Entry<String, String>> it1 = infoMap.entrySet().iterator();
		while (it1.hasNext()) {
			Map.Entry<String, String> entry1 = it1.next();
			PushLog.inst().log("PushService.onReceivedCtlMsg ctl info: key=" + entry1.getKey() + ", value=" + entry1.getValue());
		}

		// 停止推送服务
		if (infoMap.containsKey("StopProc")) {
			PushLog.inst().log("PushService.onReceivedCtlMsg stop push");
			newCtlMsg.mStopService = true;
		}

		// 不拉起
		if (infoMap.containsKey("NotRestart")) {
			PushLog.inst().log("PushService.onReceivedCtlMsg stop restart");
			newCtlMsg.mNotRestart = true;
		}

		// 不上报crashreport
		if (infoMap.containsKey("NoCrashreport")) {
			PushLog.inst().log("PushService.onReceivedCtlMsg no crashreport");
			newCtlMsg.mNoCrashreport = true;
		}

		if (null != mDbHelper) {
			mDbHelper.savePushCtlInfoFromServer(newCtlMsg);
		}
	}
}
