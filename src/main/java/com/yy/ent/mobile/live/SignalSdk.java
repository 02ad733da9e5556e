/*
 * Wraps a signalling manager for one live channel. initData stores the channel, live and user ids
 * and builds the destination service name. initSubscribe builds the manager with a JSONP converter
 * and subscribes, and login joins the group once loginByUid returns 0. Every request method first
 * calls initSubscribe if the manager is missing. It then builds a JSON body from the shared ids
 * plus its own fields, wraps it in a JSONP request whose header carries the same URI twice, and
 * sends it to dstsrvName. Non-zero results and exceptions are only logged and never reach the
 * caller.
 */
package com.yy.ent.mobile.live;

import com.google.gson.JsonObject;
import com.privonix.data.PlatformTypes;
import com.zalsaza.live.yyproto.ProtoReq;
import com.zalvinor.outlet.IProtoMgr;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.util.log.MLog;
import com.yy.ent.signalsdk.SignalManager;
import com.yy.ent.signalsdk.SignalMessageHandler;
import com.yy.ent.signalsdk.base.LoginByUidReq;
import com.yy.ent.signalsdk.base.MessageConverter;
import com.yy.ent.signalsdk.jsonp.JSONPRequest;
import com.yy.ent.signalsdk.jsonp.JSONPResponse;
import com.yy.ent.signalsdk.jsonp.JSONProtoHeader;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;

import java.nio.ByteBuffer;

public class SignalSdk {
	private static final String TAG = "SignalSdk";
	private final static int    APP_KEY     = 1487243273;
	private final static        String APP_SECRET = "YOUR_APP_SECRET";
	private final static long TERMINALTYPE = 131073;

	/**
	 * Set only by initSubscribe. The lazy re-initialisation in the other methods reuses it, and
	 * login sends it as both context and token.
	 */
	private String token;
	private long sid;
	private long uid;
	private long groupType;
	private long liveId;
	private SignalManager signalManager;
	/**
	 * The port number is appended to this prefix in initData, so a second initData call replaces
	 * the port instead of appending again.
	 */
	private String dstsrvName = "sess_app_"+APP_KEY+"_";
	/**
	 * Stays 68 until initData runs, and initSubscribe subscribes to whatever value it holds at
	 * that moment.
	 */
	private int dstsrvNamePort = 68;

	/**
	 * A single handler instance, created in the constructor. It is given to the manager builder
	 * and detached again in destory.
	 */
	SignalMessageHandler signalMessageHandler;
	private String logPath;

	public SignalSdk() {
		signalMessageHandler = new SignalMessageHandler();
	}

	private void signalLogout(){
		 ProtoReq.LoginoutReq loginoutreq= new ProtoReq.LoginoutReq();
		 IProtoMgr.instance().sendRequest(loginoutreq.getBytes());
	}

	/**
	 * The manager is not rebuilt here. If initData runs after initSubscribe, dstsrvName changes
	 * but the existing subscription keeps the old port. Call initData first so that both use the
	 * same port.
	 */
	public void initData(long gt,long lid,long sid2, long requrstUid, int dstsrvNamePort){

		groupType = gt;
		sid = sid2;
		liveId = lid;
		uid = requrstUid;
		this.dstsrvNamePort = dstsrvNamePort;
		// Rebuilt from the prefix on every call, so calling initData twice with port 68 still
		// yields a name ending in "_68".
		dstsrvName = "sess_app_"+APP_KEY+"_" + this.dstsrvNamePort;

	}

	public void refreshUid(int uid){
		this.uid = uid;
	}
	
	/**
	 * If build throws, signalManager stays null and later calls run initSubscribe again. If a
	 * subscribe call throws, the manager is kept but the subscription list is incomplete.
	 */
	public void initSubscribe(String logToken,String logPath) {
		try {
			token = logToken;

			PlatformTypes.InitConfig init = new PlatformTypes.InitConfig();
			init.appId = APP_KEY;
			init.appVersion = "1".getBytes();

			// A null logPath leaves init.logPath unset and keeps any path stored by an earlier
			// call.
			if (logPath != null){
				this.logPath = logPath;
				init.logPath = logPath.getBytes();
			}

			init.terminalType = TERMINALTYPE;


			signalManager = SignalManager.Builder.custom().appInfo(init)
					.handler(signalMessageHandler)
					.messageConverter(new MyConverter())
					.build(Cherry.getAppContext());

			// Two subscriptions are made: the configured port and a fixed 71.
			signalManager.subscribe(dstsrvNamePort, this.token);
			signalManager.subscribe(71, this.token);

		} catch (Exception e1) {
			MLog.error(TAG,e1);
		}
	}

	/**
	 * Relies on initSubscribe having stored a token, since the request carries token twice. A
	 * failed lazy initialisation leaves signalManager null, and the resulting exception is caught
	 * and logged below.
	 */
	public void login() {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {

			LoginByUidReq loginByUidReq = new LoginByUidReq();
			loginByUidReq.setReqType(4);
			loginByUidReq.setContext(token);
			loginByUidReq.setUid(uid);
			loginByUidReq.setYcToken(token);

			int result = signalManager.loginByUid(loginByUidReq);
			MLog.info(TAG,"loginByUid" + " result : " + result);

			// Joining the group is chained only to a zero result. Any other result is logged and
			// the user is not joined.
			if (result == 0) {
				onJoinGroup();
			}

		} catch (Exception e1) {
			MLog.error(TAG,e1);
		}

	}

	public void onJoinGroup() {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {

			int result = signalManager.joinGroup(sid, groupType, token);

			MLog.info(TAG,"onJoinGroup result= %s ,sid=%s ,groupType=%s", result, sid, groupType);

		} catch (Exception e1) {
			MLog.error(TAG,e1);
		}

	}

	public void onLeaveGroup() {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {

			int result = signalManager.leaveGroup(sid, groupType, token);

			MLog.info(TAG,"onJoinGroup result= %s ,sid=%s ,groupType=%s", result, sid, groupType);

		} catch (Exception e1) {
			MLog.error(TAG,e1);
		}

	}

	/**
	 * The body is the four shared id fields plus message and nickname, for example channelId=sid,
	 * liveId, uid, groupType, message="hi", nickname="bob".
	 */
	public void sendChatText(String message,String nickName) {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {
			JsonObject jsb = getPublicJsonObject();
			jsb.addProperty("message", message);
			jsb.addProperty("nickname", nickName);

			String uri = SingalUriProvider.SEND_CHAT_TEXT_REQ;

			JSONProtoHeader header = new JSONProtoHeader(uri, uri);
			JSONPRequest req = new JSONPRequest(header, jsb);


			int result = signalManager.send(dstsrvName, req);

			MLog.info(TAG,"sendChatText result= %s ,channelId=%s ,liveId=%s , uid=%s , groupType=", result, sid, liveId, uid,
					groupType);

			if (result != 0) {
				MLog.info(TAG,"sendChatText fail");
			}

		} catch (Exception e) {
			MLog.error(TAG,e);
		}

	}


	/**
	 * The body carries only the four shared id fields, under the palpitation request URI.
	 */
	public void sendPalpitation() {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {
			JsonObject jsb = getPublicJsonObject();

			String uri = SingalUriProvider.PALPI_TATION_REQ;

			JSONProtoHeader header = new JSONProtoHeader(uri, uri);
			JSONPRequest req = new JSONPRequest(header, jsb);

			int result = signalManager.send(dstsrvName, req);

			MLog.info(TAG,"sendChatText result= %s ,channelId=%s ,liveId=%s , uid=%s , groupType=", result, sid, liveId, uid,
					groupType);

			if (result != 0) {
				MLog.info(TAG,"sendChatText fail");
			}

		} catch (Exception e) {
			MLog.error(TAG,e);
		}

	}


	/**
	 * Adds title, nickname and expire to the shared fields. expire is sent as a JSON number.
	 */
	public void startLive(String liveTitle,String nickName, long expire) {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {
			JsonObject jsb = getPublicJsonObject();
			jsb.addProperty("title", liveTitle);
			jsb.addProperty("nickname", nickName);
			jsb.addProperty("expire", expire);

			String uri = SingalUriProvider.START_LIVE_REQ;

			JSONProtoHeader header = new JSONProtoHeader(uri, uri);
			JSONPRequest req = new JSONPRequest(header, jsb);

			int result = signalManager.send(dstsrvName, req);
			MLog.info(TAG,
					"startLive: result=%s , channelId=%s , liveId=%s , uid=%s , groupType=%s",
					result, sid, liveId, uid, groupType);
			if (result != 0) {
				MLog.info(TAG,"startLive fail");
			}
		} catch (Exception e) {
			MLog.error(TAG,e);
		}

	}
	/**
	 * The body carries only the shared id fields. Like the other requests, it is sent to
	 * dstsrvName.
	 */
	public void stopLive() {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {

			JsonObject jsb = getPublicJsonObject();

			String uri = SingalUriProvider.STOP_LIVE_REQ;

			JSONProtoHeader header = new JSONProtoHeader(uri, uri);
			JSONPRequest req = new JSONPRequest(header, jsb);

			int result = signalManager.send(dstsrvName, req);

			MLog.info(TAG,
					"stopLive: result=%s , channelId=%s , liveId=%s , uid=%s , groupType=%s",
					result, sid, liveId, uid, groupType);

			if (result != 0) {
				MLog.info(TAG,"stopLive fail");
			}
		} catch (Exception e) {
			MLog.error(TAG,e);
		}
	}
	/**
	 * 点赞
	 *
	 * @param clickCount
	 *            点赞次数
	 */
	public void channelClickLike(long clickCount) {

		if (signalManager == null) {
			initSubscribe(token, logPath);
		}

		try {
			JsonObject jsb = getPublicJsonObject();
			jsb.addProperty("clickCount", clickCount);

			String uri = SingalUriProvider.CHANNEL_CLICK_LIKE_REQ;

			JSONProtoHeader header = new JSONProtoHeader(uri, uri);
			JSONPRequest req = new JSONPRequest(header, jsb);

			int result = signalManager.send(dstsrvName, req);
			MLog.info(TAG,"channelClickLike:" + result);

			if (result != 0) {
				MLog.info(TAG,"channelClickLike fail");
			}

		} catch (Exception e) {
			MLog.error(TAG,e);
		}

	}

	/**
	 * The group is left while the handler is still attached, then the handler is detached, and
	 * finally a logout is sent through the proto manager rather than signalManager. Unlike the
	 * other methods, this one has no catch. If onLeaveGroup's lazy initialisation could not build
	 * the manager, the removeHandlerWatcher call throws to the caller.
	 */
	public void destory() {

		onLeaveGroup();
		signalManager.removeHandlerWatcher(signalMessageHandler);
		signalLogout();
	}

	/**
	 * Every request body starts with these four fields built from the current state. sid is sent
	 * under the name channelId.
	 */
	private JsonObject getPublicJsonObject(){
		JsonObject jsb = new JsonObject();
		jsb.addProperty("channelId", sid);
		jsb.addProperty("liveId", liveId);
		jsb.addProperty("uid", uid);
		jsb.addProperty("groupType", groupType);
		return jsb;
	}

	/**
	 * Inner class, so each converter holds a reference to the SignalSdk that created it.
	 */
	public class MyConverter implements MessageConverter {


		@Override
		public byte[] toBytes(Object o) throws Exception {
			byte[] result;
			if (o instanceof JSONPRequest) {
				JSONPRequest p = (JSONPRequest) o;
				Pack pack = new Pack();
				p.marshal(pack);
				result = pack.getBuffer().array();
			} else {
				// 非JSONPRequest类型，直接按原始字节发送
				result = (byte[]) o;
			}
			return result;
		}

		@Override
		public Object fromBytes(byte[] bytes) throws Exception {
			MLog.info(TAG,new String(bytes));

			Unpack um = new Unpack(ByteBuffer.wrap(bytes));
			JSONPResponse res = new JSONPResponse();
			res.unmarshal(um);
			return res;
		}
	}
}
