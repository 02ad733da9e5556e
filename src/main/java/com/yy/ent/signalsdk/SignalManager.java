/*
 * Wraps the IProtoMgr instance as a signalling client. The public constructors initialise it with
 * the app config and register a SignalMessageHandler that decodes incoming payloads with the same
 * JSONPConverter. Outgoing requests are turned into JSON by Gson and sent through sendRequest.
 * send() pushes bytes to a named service using innerUri and the current converter. getYCToken
 * builds a JSON description of the app and its secret and asks IProtoMgr for a hex token. Builder
 * is a separate path that takes an optional converter and handler but registers no
 * SignalMessageHandler, and close and deInit both end in IProtoMgr.deInit.
 */
package com.yy.ent.signalsdk;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.privonix.data.PlatformTypes;
import com.zalvinor.base.YYHandler;
import com.zalvinor.outlet.IProtoMgr;
import com.yy.ent.signalsdk.base.JoinBroadcastGroupReq;
import com.yy.ent.signalsdk.base.LeaveBroadcastGroupReq;
import com.yy.ent.signalsdk.base.LoginByUidReq;
import com.yy.ent.signalsdk.base.LoginReq;
import com.yy.ent.signalsdk.base.MessageConverter;
import com.yy.ent.signalsdk.base.SignalBase;
import com.yy.ent.signalsdk.base.SubSvcType;
import com.yy.ent.signalsdk.base.UnSubSvcType;

import java.io.Closeable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignalManager implements Closeable{

	public static String LOG_TYPE = "clients-signal";
	
	/**
	 * This stays null if IProtoMgr.instance() throws during construction, because every
	 * construction path catches and only logs the exception.
	 */
	private IProtoMgr yyProto;
	
	/**
	 * It is 0 until setInnerUri is called, and send() passes it on every call.
	 */
	private int innerUri;

	private PlatformTypes.InitConfig appInfo;

	/**
	 * This is null unless the three-argument constructor or Builder.appSecret sets it, and
	 * getYCToken writes it into the token JSON as secretKey.
	 */
	private String appSecret;
	
	/**
	 * send() uses this for data that is not a byte[]. The public constructors give the same
	 * instance to the registered SignalMessageHandler, which keeps its own reference, so replacing
	 * it later through setMessageConverter does not change how incoming messages are decoded.
	 */
	private MessageConverter messageConverter;
	
	/**
	 * Only Builder.build uses this, and it leaves every field for build to fill.
	 */
	private SignalManager(){
		
	}
	
	/**
	 * Setup failures are logged, not thrown, so the caller still gets an instance with only the
	 * fields set before the failure.
	 */
	public SignalManager(Context context,final PlatformTypes.InitConfig appInfo){
		try{
			this.appInfo = appInfo;
			yyProto = IProtoMgr.instance();
			yyProto.init(context, appInfo, null);
			messageConverter = new JSONPConverter();//默认使用json方式
			SignalMessageHandler msgHander = new SignalMessageHandler();
			msgHander.setMesasgeConverter(messageConverter);
			yyProto.addHandlerWatcher(msgHander);
		}catch(Exception e){
			Log.e(LOG_TYPE, e.getMessage(), e);
		}
	}
	
	/**
	 * Does the same setup as the two-argument constructor, then calls getYCToken once and discards
	 * the token, and a failure there is only logged.
	 */
	public SignalManager(Context context,final PlatformTypes.InitConfig appInfo, String appSecret){
		try{
			this.appInfo = appInfo;
			this.appSecret = appSecret;
			yyProto = IProtoMgr.instance();
			yyProto.init(context, appInfo, null);
			messageConverter = new JSONPConverter();//默认使用json方式
			SignalMessageHandler msgHander = new SignalMessageHandler();
			msgHander.setMesasgeConverter(messageConverter);
			yyProto.addHandlerWatcher(msgHander);
			getYCToken();
		}catch(Exception e){
			Log.e(LOG_TYPE, e.getMessage(), e);
		}
	}
	
	
	/**
	 * 默认过期时间为1天
	 */
	public String getYCToken() throws Exception{
		// Passes 24 * 60 * 60 = 86400 as expireTime.
		return getYCToken(24 * 60 * 60 );
	}

	public String getYCToken(int expireTime) throws Exception{
		return getYCToken(expireTime,null, null, null);
	}
	
	/**
	 * Builds JSON with appKey, version, expireTime and secretKey, adding each extend-props array
	 * only when it is non-null. The JSON bytes go to IProtoMgr.getYCTokenHex, and the returned
	 * bytes are decoded as UTF-8.
	 */
	public String getYCToken(int expireTime,JSONArray strExtendProps,JSONArray u32ExtendProps,JSONArray u64ExtendProps) throws Exception{
		JSONObject json = new JSONObject();
		json.put("appKey",appInfo.appId);
		// appVersion is turned into a String that must parse as a decimal integer, so "12" gives
		// 12. Anything else throws NumberFormatException to the caller.
		json.put("version", Integer.valueOf(new String(appInfo.appVersion)));
		json.put("expireTime",expireTime);
		// With org.json, putting a null value removes the key, so without a secret the JSON has no
		// secretKey at all.
		json.put("secretKey", appSecret);
		if (strExtendProps !=null){
			json.put("strExtendProps", strExtendProps);
		}
		if(u32ExtendProps != null){
			json.put("u32ExtendProps", u32ExtendProps);
		}
		if(u64ExtendProps != null){
			json.put("u64ExtendProps", u64ExtendProps);
		}
		// getBytes uses the platform default charset.
		byte [] pwd = json.toString().getBytes();
		String token = new String(yyProto.getYCTokenHex(pwd), "UTF-8");
		Log.i(LOG_TYPE, "token generated");
		return token;
	}
	
	public void addHandlerWatcher(YYHandler msgHandler){
		yyProto.addHandlerWatcher(msgHandler);
	}
	
	public void removeHandlerWatcher(YYHandler msgHandler){
		yyProto.removeHandlerWatcher(msgHandler);
	}
	
	@Override
	public void close() {
		yyProto.deInit();
	}
	
	/**
	 * Returns IProtoMgr's result code unchanged.
	 */
	public int sendRequest(JSONObject request){
		byte [] reqBuff  = request.toString().getBytes();
		return yyProto.sendRequest(reqBuff);
	}
	
	/**
	 * Returns -1 for a null request without sending. Otherwise Gson serialises the request's
	 * fields to JSON text, and the result of IProtoMgr.sendRequest comes back.
	 */
	public int sendJsonRequest(SignalBase request)throws Exception{
		if(request == null) return -1;
		Gson gson = new Gson();
		String jsonStr = gson.toJson(request);
		byte [] reqBuff = jsonStr.getBytes();
		return yyProto.sendRequest(reqBuff);
	}

	/**
	 * 登陆信令
	 */
	public int login(LoginReq request)throws Exception{
		// The return value is the send result, not the outcome of the login.
		return sendJsonRequest(request);
	}
	
	public int loginByUid(LoginByUidReq request)throws Exception{
		return sendJsonRequest(request);
	}

	/**
	 * byte[] data is sent as it is. Anything else goes through the current converter, which with
	 * the default JSONPConverter must be a JSONPRequest. If Builder left the converter null,
	 * non-byte data throws NullPointerException.
	 */
	public int send(String srvName,final Object data) throws Exception{
		byte[] bData = convertIfNeccesary(data);
		return yyProto.sendData2SrvName(srvName, true,innerUri, bData);
	}
	
	/**
	 * Wraps the group id, type and context string in a JoinBroadcastGroupReq and sends it as JSON,
	 * and leaveGroup does the same with LeaveBroadcastGroupReq.
	 */
	public int joinGroup(long groupId,long groupType,String content)throws Exception{
		JoinBroadcastGroupReq request = new JoinBroadcastGroupReq();
		request.setUserGroupId(groupId);
		request.setUserGroupType(groupType);
		request.setContext(content);
		return sendJsonRequest(request);
	}
	
	public int leaveGroup(long groupId,long groupType,String content)throws Exception{
		LeaveBroadcastGroupReq request = new LeaveBroadcastGroupReq();
		request.setUserGroupId(groupId);
		request.setUserGroupType(groupType);
		request.setContext(content);
		return sendJsonRequest(request);
	}
	
	/**
	 * subscribe and unsubscribe differ only in the request class, and both carry the service type
	 * and context.
	 */
	public int subscribe(int subType,String content)throws Exception{
		SubSvcType request = new SubSvcType();
		request.setSvcType(subType);
		request.setContext(content);
		return sendJsonRequest(request);
	}
	
	public int unsubscribe(int unsubType,String content)throws Exception{
		UnSubSvcType request = new UnSubSvcType();
		request.setSvcType(unsubType);
		request.setContext(content);
		return sendJsonRequest(request);
	}
	
	private byte[] convertIfNeccesary(Object data) throws Exception{
		// A null data is not a byte[], so it goes to the converter.
		if(data instanceof byte[]){
			return (byte[]) data;
		}
		return getMessageConverter().toBytes(data);
	}

	public PlatformTypes.InitConfig getAppInfo() {
		return appInfo;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public MessageConverter getMessageConverter() {
		return messageConverter;
	}

	public void setMessageConverter(MessageConverter messageConverter) {
		this.messageConverter = messageConverter;
	}

	public int getInnerUri() {
		return innerUri;
	}

	public void setInnerUri(int innerUri) {
		// This affects only later send() calls.
		this.innerUri = innerUri;
	}

	public void deInit() {
		yyProto.deInit();
	}
	
	/**
	 * Unlike the public constructors, this registers no SignalMessageHandler and leaves
	 * messageConverter null unless one is given. Incoming messages therefore reach only the
	 * handler set here.
	 */
	public static class Builder {
		private PlatformTypes.InitConfig appInfo;
		private String appSecret;
		private YYHandler yyHandler;
		private MessageConverter messageConverter;
		
		private Builder(){
			super();
		}

		 public static Builder custom() {
		        return new Builder();
		 }

		
		 public Builder appInfo(final PlatformTypes.InitConfig appInfo){
			 this.appInfo = appInfo;
			 return this;
		 }
		 
		 public Builder appSecret(final String appSecret){
			 this.appSecret = appSecret;
			 return this;
		 }
		 
		 public Builder handler(final YYHandler handler){
			 this.yyHandler = handler;
			 return this;
		 }
		 
		 public Builder messageConverter(final MessageConverter messageConverter){
			 this.messageConverter = messageConverter;
			 return this;
		 }
		 
		/**
		 * Calls init even when appInfo was never set. Exceptions are logged, and the partly filled
		 * instance is still returned.
		 */
		public SignalManager build(final Context context) {
			SignalManager instance = new SignalManager();
			try{
				instance.appInfo = appInfo;
				instance.appSecret = appSecret;
				instance.yyProto = IProtoMgr.instance();
				instance.yyProto.init(context, appInfo, null);
				instance.messageConverter = messageConverter;
				// The handler is registered only after init, through the same addHandlerWatcher as
				// the public method.
				if(yyHandler != null){
					instance.addHandlerWatcher(yyHandler);
				}
			}catch(Exception e){
				Log.e(SignalManager.LOG_TYPE, e.getMessage(), e);
			}
			return instance;
		 }
	}

	
}
