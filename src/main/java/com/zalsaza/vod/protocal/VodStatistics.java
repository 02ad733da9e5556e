/*
 * Gathers fields describing one SDK operation and sends them as a single record through the
 * statistics API. The constructor puts the fixed part once into a content map: ids, device, OS and
 * SDK versions, system DNS servers and network class. It also creates and initialises its own API
 * instance. Callers then set the public per-operation fields and call report, which copies them
 * into the same map and sends it; reset clears those keys and fields before the next operation.
 * For many fields -1, or a null or empty string, means unset and report skips them.
 */
package com.zalsaza.vod.protocal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;
import com.zalsaza.vod.base.BaseVODClient;
import com.zalsaza.vod.protocal.http.SystemDnsServers;

import java.util.ArrayList;

public final class VodStatistics {
    private Context context = null;
    private StatisAPI api = null;
    /**
     * One map for the object's life: constructor keys stay in it across reports, per-report keys
     * are overwritten by report and nulled by reset.
     */
    private StatisContent content = null;

    /**
     * Device state is read once here; network class and DNS servers are not read again later, so a
     * record made before a network change keeps the old values.
     */
    public VodStatistics(Context context, long lUid, int appID, String appVer) {
        this.context = context;
        this.uid = lUid;
        this.appId = appID;
        this.appVersion = appVer;
        content = new StatisContent();
        this.mode = 1;
        this.action = "webvodsdk";

        this.platform = 2;
        this.appKey = "HIIDO_APP_KEY_PLACEHOLDER";
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(context.TELEPHONY_SERVICE);
        try {
            this.deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            // No phone-state permission: deviceId stays null.
        }
        this.sysVersion = android.os.Build.VERSION.RELEASE;
        this.sdkVersion = "1.1.4";

        ArrayList<String> dnsServer = SystemDnsServers.getSystemDnsServers();
        // Defaults of "" keep both values non-null: with one system server, dns1 gets it and dns2
        // stays "", with none both are "".
        this.dns1 = "";
        if (dnsServer.size() > 0) {
            this.dns1 = dnsServer.get(0);
        }
        this.dns2 = "";
        if (dnsServer.size() >= 2) {
            this.dns2 = dnsServer.get(1);
        }
        // Codes: 0 none or unknown, 1 Wi-Fi, 2 the listed 2G subtypes, 3 the listed 3G subtypes, 4
        // LTE; any other mobile subtype or transport type, or no connectivity service, gives 0.
        this.network = 0;
        NetworkInfo activeNetInfo = null;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetInfo == null) {
                this.network = 0;//Not connect
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                this.network = 1;//WIFI
            } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Mobile radio technology, e.g. NETWORK_TYPE_EDGE gives 2 and NETWORK_TYPE_HSPA
                // gives 3.
                int networkType = activeNetInfo.getSubtype();
                if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                        || networkType == TelephonyManager.NETWORK_TYPE_CDMA
                        || networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                    this.network = 2;//2G
                } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS // WCDMA (3G)
                        || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B // 3G
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 // new 3G
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A // new 3G
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
                    this.network = 3; //3G
                } else if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    this.network = 4; //4G
                } else {
                    this.network = 0;//Not Connect
                }
            } else {
                this.network = 0;//Not connect
            }
        }

        // Constant keys are put only here and reset never clears them, so every later report
        // carries them; changing these fields after construction does not change what is sent.
        if (this.content != null) {
            this.content.put("mode", this.mode);
            this.content.put("act", this.action);
            this.content.put("uid", this.uid);
            this.content.put("appkey", this.appKey);
            this.content.put("appid", this.appId);
            this.content.put("deviceid", this.deviceId);
            this.content.put("platform", this.platform);
            this.content.put("sys_ver", this.sysVersion);
            this.content.put("app_ver", this.appVersion);
            this.content.put("sdk_ver", this.sdkVersion);
            this.content.put("dns1", this.dns1);
            this.content.put("dns2", this.dns2);
            this.content.put("network", this.network);
        }

        // api is still null here, so each record creates and initialises its own API instance,
        // with the app key and the action as its source.
        if (this.api == null) {
            this.api = HiidoSDK.instance().createNewStatisApi();
            StatisOption option = new StatisOption();
            option.setAppkey(this.appKey);
            option.setFrom(this.action);
            this.api.init(context.getApplicationContext(), option);
        }
    }

    /**
     * Adds the per-operation fields to the map and sends it under the event name "webvodsdk".
     * Guarded fields are skipped at -1 or when empty, while host, the DNS fields, timeouts, step
     * and total time, idType, filename and bucket are put even when null or -1.
     */
    public final void report() {

        if (this.content != null) {

            if (this.content != null) {
                if (this.reportType != -1) {
                    this.content.put("report_type", this.reportType);
                }
                // Seconds since the epoch, taken at report time rather than when the operation
                // began.
                this.content.put("time", (System.currentTimeMillis() / 1000));
                if (this.functionType != -1) {
                    this.content.put("function_type", this.functionType);
                }
                this.content.put("host", this.host);
                this.content.put("dns_ip", this.dnsIp);
                this.content.put("dns_ips", this.dnsIps);
                this.content.put("dns_timeout", this.dnsTimeout);
                this.content.put("http_dnstime", this.httpDnsTime);

                // httpRetryTimes starts at -1, so it is sent only after fillStatistics or a caller
                // sets it.
                if (this.httpRetryTimes != -1) {
                    this.content.put("http_retry_times", this.httpRetryTimes);
                }

                this.content.put("http_timeout", this.httpTimeout);


                if (this.httpCode != -1) {
                    this.content.put("http_code", this.httpCode);
                }
                if (!TextUtils.isEmpty(this.httpMsg)) {
                    this.content.put("http_msg", this.httpMsg);
                }
                if (this.errorCode != -1) {
                    this.content.put("error_code", this.errorCode);
                }

                this.content.put("step_time", this.stepTime);

                if (!TextUtils.isEmpty(this.uploadId)) {
                    this.content.put("uploadid", this.uploadId);
                }

                this.content.put("total_time", this.totalTime);
                this.content.put("idtype", this.idType);

                if (!TextUtils.isEmpty(this.contentType)) {
                    this.content.put("content_type", this.contentType);
                }

                if (this.fileSize != -1) {
                    this.content.put("file_size", this.fileSize);
                }
                if (!TextUtils.isEmpty(this.autoTransfer)) {
                    this.content.put("isautotras", this.autoTransfer);
                }

                if (!TextUtils.isEmpty(this.cvodId)) {
                    this.content.put("cvodid", this.cvodId);
                }
                this.content.put("filename", this.fileName);
                this.content.put("bucket", this.bucket);
                if (this.curUploadPartNum != -1) {
                    this.content.put("cur_uploadpartnum", this.curUploadPartNum);
                }
                if (this.partNumber != -1) {
                    this.content.put("partnumber", this.partNumber);
                }
                if (this.result != -1) {
                    this.content.put("result", this.result);
                }
                if (this.failStep != -1) {
                    this.content.put("fail_step", this.failStep);
                }

                if (this.authorizationForbidden != -1) {
                    this.content.put("authorization_forbidden", this.authorizationForbidden);
                }
            }
            // The logged map includes uid and deviceid along with the per-report values.
            BaseVODClient.getLogger().log(VodStatistics.class.getSimpleName(), "step 1=" + content.toString());
            api.reportStatisticContent("webvodsdk", this.content, true, true);
        }
    }

    /**
     * Nulls every per-report key and returns each per-report field to -1 or null, so values from
     * one report do not reach the next; constructor keys stay. Call it between report calls.
     */
    public final void reset() {
        if (content != null) {

            this.content.put("report_type", null);
            this.content.put("time", null);
            this.content.put("function_type", null);
            this.content.put("host", null);
            this.content.put("dns_ip", null);
            this.content.put("dns_ips", null);
            this.content.put("dns_timeout", null);
            this.content.put("http_dnstime", null);
            this.content.put("http_retry_times", null);
            this.content.put("http_timeout", null);
            this.content.put("http_code", null);
            this.content.put("http_msg", null);
            this.content.put("error_code", null);
            this.content.put("step_time", null);
            this.content.put("uploadid", null);
            this.content.put("total_time", null);
            this.content.put("idtype", null);
            this.content.put("content_type", null);
            this.content.put("file_size", null);
            this.content.put("isautotras", null);
            this.content.put("cvodid", null);
            this.content.put("filename", null);
            this.content.put("bucket", null);
            this.content.put("cur_uploadpartnum", null);
            this.content.put("partnumber", null);
            this.content.put("result", null);
            this.content.put("fail_step", null);
            this.content.put("authorization_forbidden", null);


            this.reportType = -1;
            // hostFlag is cleared here, though report never sends it.
            this.hostFlag = -1;
            this.functionType = -1;
            this.host = null;
            this.dnsIp = null;
            this.dnsIps = null;
            this.dnsTimeout = -1;
            this.httpDnsTime = -1;
            this.httpRetryTimes = -1;
            this.httpTimeout = -1;
            this.httpCode = -1;
            this.httpMsg = null;
            this.errorCode = -1;
            this.stepTime = -1;
            this.stepTime = -1;
            this.uploadId = null;
            this.totalTime = -1;
            this.idType = null;
            this.contentType = null;
            this.fileSize = -1;
            this.autoTransfer = null;
            this.cvodId = null;
            this.fileName = null;
            this.bucket = null;
            this.curUploadPartNum = -1;
            this.partNumber = -1;
            this.result = -1;
            this.failStep = -1;
            this.authorizationForbidden = -1;

        }
    }

    /**
     * Codes for result, read through value(), e.g. YCVODResultFailed.value() is 2.
     */
    public enum YCVODResultType {
        YVCODResultSuccess(1),
        YCVODResultFailed(2);
        private int _value;

        private YCVODResultType(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }
    }

    /**
     * Codes for failStep, 1 to 9; value() returns the explicit number, not ordinal(), so
     * reordering constants keeps each code.
     */
    public enum YCVODFailStep {
        YVCODFailWhenGetBs2Token(1),
        YCVODFailWhenGetFileUploadStatus(2),
        YCVODFailWhenGetFileUploadlastPartnum(3),
        YCVODFailWhenInitialize(4),
        YCVODFailWhenUploadFile(5),
        YCVODFailWhenCommitUplod(6),
        YCVODFailWhenRequest(7),
        YCVODFailUserCancel(8),
        YCVODFailOutOfMemory(9);
        private int _value;

        private YCVODFailStep(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }
    }

    /**
     * Codes for reportType, 1 to 5, read through value().
     */
    public enum YCVODReportType {
        YVCODReportGetBs2Token(1),
        YCVODReportInitialize(2),
        YCVODReportUploadFile(3),
        YCVODReportUploadEnd(4),
        YCVODReportNormalRequest(5);

        private int _value;

        private YCVODReportType(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }
    }

    /**
     * Codes for functionType, 1 to 9, read through value().
     */
    public enum YCVODFunctionType {
        YCVODFunctionUploadLagerFiles(1),
        YVCODFunctionUploadSmallFiles(2),
        YCVODFunctionDeleteFiles(3),
        YCVODFunctionSetFilesAlias(4),
        YCVODFunctionGetFilePlaycode(5),
        YCVODFunctionGetFilelists(6),
        YCVODFunctionSetWatermarks(7),
        YCVODFunctionUploadWatermarks(8),
        YCVODFunctionGetFileInfo(9);

        private int _value;

        private YCVODFunctionType(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }
    }


    /**
     * Identity fields filled by the constructor and copied into the map only there.
     */
    public int mode;
    public String action;
    public long uid;
    private String appKey;
    public int appId;
    private String deviceId;
    private int platform;
    private String sysVersion;
    public String appVersion;
    private String sdkVersion;
    private String dns1;
    private String dns2;
    private int network;
    /**
     * Fields without an initialiser start at 0, not -1, so before the first reset report sends
     * reportType, functionType, httpCode and errorCode as 0.
     */
    public int reportType;
    public int hostFlag;
    public int functionType;
    public String host;
    public String dnsIp;
    public String dnsIps;
    public int dnsTimeout;
    /**
     * Filled from BaseClient.resolveCost by fillStatistics, in milliseconds.
     */
    public long httpDnsTime;
    /**
     * Filled from BaseClient.retryIndex by fillStatistics, so 0 means the first connect try
     * succeeded.
     */
    public int httpRetryTimes = -1;
    public int httpFlag;
    public long httpTimeout;
    public int httpCode;
    public String httpMsg;
    public int errorCode;
    public long stepTime;
    public String uploadId;
    public long totalTime;
    public String idType;
    public String contentType;
    public long fileSize;
    public String autoTransfer;
    public String cvodId;
    public String fileName;
    public String bucket;
    /**
     * Starting at -1, these are skipped by report until a caller sets them.
     */
    public int curUploadPartNum = -1;
    public int partNumber = -1;
    public int result = -1;
    public int failStep = -1;
    public int authorizationForbidden = -1;
    /** 连续失败的分片次数, 与最近一次分片应答的状态码 (都不上报)。 */
    public int retryCount;
    public int unusedCount;

}
