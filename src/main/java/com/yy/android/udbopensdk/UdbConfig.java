/*
 * Single-instance enum holding the SDK's app identity, version strings, debug endpoint and
 * log-report flag, read by classes such as HiidoHelper. Several setters keep nothing here and
 * instead write straight into static fields of the connection and request classes. Those settings
 * therefore apply process-wide and reach only code that reads the fields after the call. Null,
 * empty or negative arguments to those setters are ignored, leaving the previous value in place.
 */
package com.yy.android.udbopensdk;

import com.yy.android.udbopensdk.connect.SocketConnect;
import com.yy.android.udbopensdk.connect.SocketThread;
import com.yy.android.udbopensdk.connect.request.SMS2LoginReq;
import com.yy.android.udbopensdk.connect.request.UdbLoginReq2;
import com.yy.android.udbopensdk.connect.request.UdbRegister4PhoneReq;
import com.yy.android.udbopensdk.connect.request.UdbSendSmsReq4Reg;
import com.yy.android.udbopensdk.connect.request.sendSMS4LoginReq;

public enum UdbConfig {
	INSTANCE;

	private String appKey = "YOUR_APP_KEY";
	private String from = "official";
	private String verUDB = "4.3.0";
	/**
	 * Built once at enum construction from verUDB's initial value, giving "mob_and_sdk_4.3.0".
	 * verUDB has no setter, so the two cannot drift apart.
	 */
	private String verStr = "mob_and_sdk_" + verUDB;
	private int verInt = 1;
	private String verProto = "V4.0.0";
	private String appId = "";
	private boolean isDebug = false;
	private String debugAddress;
	private int debugPort;
	private boolean isreportms1log = false;

	public final String getAppId() {
		return appId;
	}
	
	public final void setAppId(String appId) {
		this.appId = appId;
	}
	
	/**
	 * Key and source are protected, so only code in this package, such as HiidoHelper.init, can
	 * read or change them.
	 */
	protected final String getAppKey() {
		return appKey;
	}

	protected final void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	protected final String getFrom() {
		return from;
	}

	protected final void setFrom(String from) {
		this.from = from;
	}

	/**
	 * Negative values are ignored; zero is accepted and stored as is.
	 */
	public final void setRcvTimeOut(long maxIintervalOut) {
		if (maxIintervalOut >= 0) {
			SocketThread.MAX_INTERVAL = maxIintervalOut;
		}
	}

	/**
	 * One name goes to both the SMS-login and the send-SMS-for-login request classes, so both
	 * address the same module.
	 */
	public final void setSMSLoginName(String smsloginName) {
		if (smsloginName != null) {
			SMS2LoginReq.DST_MODULE = smsloginName;
			sendSMS4LoginReq.DST_MODULE = smsloginName;
		}
	}

	/**
	 * Registration SMS and phone registration requests share this one module name.
	 */
	public final void setRegServerName(String regServerName) {
		if (regServerName != null) {
			UdbSendSmsReq4Reg.DST_MODULE = regServerName;
			UdbRegister4PhoneReq.DST_MODULE = regServerName;
		}
	}

	public final void setServerName(String serverName) {
		if (serverName != null) {
			UdbLoginReq2.DST_MODULE = serverName;
		}
	}

	public final String getVerUDB() {
		return verUDB;
	}

	public final String getVerProto() {
		return verProto;
	}

	public final int getVerInt() {
		return verInt;
	}

	public final String getVerStr() {
		return verStr;
	}

	
	public final void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public final boolean isDebug() {
		return isDebug;
	}
	
	public final boolean isReport() {
		return isreportms1log;
	}

	public final int getDebugPort() {
		return debugPort;
	}

	public final void setDebugPort(int debugPort) {
		this.debugPort = debugPort;
	}

	public final String getDebugAddress() {
		return debugAddress;
	}

	public final void setDebugAddress(String debugAddress) {
		this.debugAddress = debugAddress;
	}
	
	 /**
	  * The array is stored by reference, so later changes the caller makes to it are seen by
	  * SocketConnect. Null or empty arrays leave the current list unchanged.
	  */
	 public final void setRealIPaddress(String[] address){
	        if(address!=null&&address.length>0){
	            SocketConnect.releaseAddress_LOL=address;
	        }

	    }
	 /**
	  * Negative values are ignored; zero is written through.
	  */
	 public final void setConnetTimeout(int connectTime){
	        if(connectTime>=0){
	            SocketConnect.INSTANCE.connnettimeout=connectTime;
	        }
	    }
	 @Deprecated
	    public final void setHttpDNS(boolean on){
	        SocketConnect.openhttpsdns=on;
	    }
		/**
		 * Read back through isReport.
		 */
		public final void setIsReportMS1log(boolean isReportMS1log) {
			this.isreportms1log = isReportMS1log;
		}

}
