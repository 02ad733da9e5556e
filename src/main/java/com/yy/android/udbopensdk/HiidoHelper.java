/*
 * Single-instance enum that forwards success and failure events to a Hiido statistics API. It
 * covers SMS sending, identify refresh, and static or dynamic login. init must run first: it
 * builds a StatisOption from UdbConfig's app key, app id, source and version string, then creates
 * and initialises the StatisAPI. Until then, every report is dropped because statisAPI is null.
 * Each event method picks an action id and type name, takes the uid from a LoginAck where one
 * applies, and hands off to one of the two private report methods, which log and forward.
 */
package com.yy.android.udbopensdk;

import android.content.Context;
import android.util.Log;

import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.entity.LoginAck;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisOption;
import com.yy.hiidostatis.defs.StatisAPI;

public enum HiidoHelper {
	INSTANCE;
	/**
	 * Null until init runs; both report methods check it before sending anything.
	 */
	private StatisAPI statisAPI = null;

	protected final void init(Context context) {
		StatisOption op = new StatisOption();
		op.setAppkey(UdbConfig.INSTANCE.getAppKey());
		op.setAppId(UdbConfig.INSTANCE.getAppId());
		op.setFrom(UdbConfig.INSTANCE.getFrom());
		// With the default config, the version sent is "mob_and_sdk_4.3.0".
		op.setVer(UdbConfig.INSTANCE.getVerStr() + "");
		statisAPI = HiidoSDK.instance().createNewStatisApi();
		statisAPI.init(context, op);
	}

	/**
	 * SMS reports always carry uid 0 under action "SENDSMS", with the caller's type name.
	 */
	protected final void sendSMSSuccess(IUdbResult result , long time ,
			String typename) {
		long uid = 0;
		HiidoSuccessReport(uid, "SENDSMS", typename, time);
	}

	protected final void SendSMSFailure(IUdbResult result, long time ,
			String  errCode, String errMsg, String typename) {
		long uid = 0;
		HiidoFailureReport(uid, "SENDSMS", typename, errCode, errMsg);
	}

	/**
	 * Uses "REFRESHIDENTIFY" as both action id and type name, with uid 0.
	 */
	protected final void refreshIdentifySuccess(IUdbResult result, long time ) {
		long uid = 0;
		
		HiidoSuccessReport(uid, "REFRESHIDENTIFY", "REFRESHIDENTIFY", time);
	}

	protected final void refreshIdentifyFailure(IUdbResult result, long time,
			String errCode , String errMsg ) {
		long uid = 0;
		HiidoFailureReport(uid, "REFRESHIDENTIFY", "REFRESHIDENTIFY", errCode,
				errMsg);
	}

	protected final void StaticLoginSuccess(IUdbResult result, long time,
			String typename) {
		long uid = 0;
		// result must be a LoginAck or null: null casts without error, but any other IUdbResult
		// type throws ClassCastException here.
		LoginAck ack = (LoginAck) result;
		// The uid stays 0 when there is no result or no loginData, so the report still goes out.
		if (result != null && ack != null && ack.loginData != null) {
			uid = ack.loginData.yyUid;
		}
		HiidoSuccessReport(uid, STATICLOGIN, typename, time);
	}

	protected final void StaticLoginFailure(IUdbResult result , long time,
			String errCode, String errMsg, String typename) {
		long uid = 0;
		LoginAck ack = (LoginAck) result;
		if (result != null && ack != null && ack.loginData != null) {
			uid = ack.loginData.yyUid;
		}
		HiidoFailureReport(uid, STATICLOGIN, typename, errCode, errMsg);
	}

	protected final void DynamicLoginSuccess(IUdbResult result, long time,
			String typename) {
		long uid = 0;
		LoginAck ack = (LoginAck) result;
		if (result != null && ack != null && ack.loginData != null) {
			uid = ack.loginData.yyUid;
		}
		HiidoSuccessReport(uid, DYNAMICLOGIN, typename, time);
	}

	protected final void DynamicLoginFailure(IUdbResult result , long time ,
			String errCode , String errMsg , String typename) {
		long uid = 0;
		LoginAck ack = (LoginAck) result;
		if (result != null && ack != null && ack.loginData != null) {
			uid = ack.loginData.yyUid;
		}
		HiidoFailureReport(uid, DYNAMICLOGIN, typename, errCode, errMsg);
	}
	
	private static final String STATICLOGIN = "STATICLOGIN";
	private static final String DYNAMICLOGIN = "DYNAMICLOGIN";
	/**
	 * Type names callers pass as typename for the variants of static login.
	 */
	public static final String STATICLOGIN_NOPICSTATICLOGIN = "NOPICSTATICLOGIN";
	public static final String STATICLOGIN_PICSTATICLOGIN = "PICSTATICLOGIN";
	public static final String STATICLOGIN_TOKENSTATICLOGIN = "TOKENSTATICLOGIN";
	
	public static final String ERRORCODE_EXCEPTION = "EXCEPTION";

	/**
	 * time is boxed to Long here and passed on with a null final argument.
	 */
	private void HiidoSuccessReport(long uid, String aid, String typeName,
			Long time) {
		if (statisAPI != null) {
			Log.i("hiido helper", "success>>"  + "aid:" + aid + ",type:" + typeName + ",time:" + time);
			statisAPI.reportSuccess(uid, aid, typeName, time, null);
		}
	}

	/**
	 * errCode and errMsg go to the statistics API exactly as given; no lookup in ErrorCode is done
	 * here.
	 */
	private void HiidoFailureReport(long uid, String aid, String typeName,
			String errCode, String errMsg) {
		if (statisAPI != null) {
			Log.i("hiido helper", "Failure>>"  + "aid:" + aid + ",type:" + typeName + ",failCode:" + errCode + ",failMsg :" + errMsg );
			statisAPI.reportFailure(uid, aid, typeName, errCode, errMsg, null);
		}

	}
}
