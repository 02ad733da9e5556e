/*
 * Receives messages from IProtoMgr through @MessageHandler methods and forwards them to the UI
 * with Cherry.notityUI. Message 1 carries JSON text, and its numeric eventType becomes the
 * notification key with the whole parsed object as the payload. Messages 2, 3 and 4 carry binary
 * payloads that the converter decodes into a JSONPResponse, whose header uri becomes the key and
 * whose content becomes the payload. Payloads without a uri are logged and dropped, and each
 * handler catches and logs its own exceptions.
 */
package com.yy.ent.signalsdk;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zalvinor.base.YYHandler;
import com.zalvinor.outlet.SigBinFmtEvent;
import com.yy.ent.cherry.Cherry;
import com.yy.ent.cherry.ioc.inject.Exclude;
import com.yy.ent.signalsdk.base.MessageConverter;
import com.yy.ent.signalsdk.jsonp.JSONPResponse;

@Exclude
public class SignalMessageHandler extends YYHandler {

	
	/**
	 * This defaults to a JSONPConverter, and SignalManager's constructors replace it with their
	 * own instance. If it is null, genResponse returns null and dispatch then throws
	 * NullPointerException, which the message handlers catch and log.
	 */
	private MessageConverter mesasgeConverter = new JSONPConverter();
	
	public MessageConverter getMesasgeConverter() {
		return mesasgeConverter;
	}

	public void setMesasgeConverter(MessageConverter mesasgeConverter) {
		this.mesasgeConverter = mesasgeConverter;
	}

	@Override
	public boolean canHandleMessage(int msgID) {		
		return super.canHandleMessage(msgID); 
	}

	protected JSONPResponse genResponse(byte[] data) throws Exception{
		if(mesasgeConverter != null){
			// The cast requires the converter to produce a JSONPResponse, and any other type
			// throws ClassCastException.
			return (JSONPResponse) mesasgeConverter.fromBytes(data);
		}else{
			return null;
		}
	}
	
	protected void  dispatch(byte[] data,Object source) throws Exception{
		JSONPResponse response = genResponse(data);
		String headerUri = null;
		// A missing header and a null uri are treated alike.
		if(response.getHeader() !=null){
			headerUri = response.getHeader().getUri();
		}
		if(headerUri == null){
			int payloadSize = (data!=null) ? data.length : 0;
			Log.i(SignalManager.LOG_TYPE,"cannot handle msg, headerUri is null [svcType:"+source+", payloadSize:"+payloadSize+"]");
			return;
		}
		// The uri string is the key listeners are notified under, and only the content is
		// delivered, not the header.
		Cherry.notityUI(headerUri, response.getContent());
	}
	
	/**
	 * Overload used for text messages, and a null event type is ignored without logging.
	 */
	protected void  dispatch(String eventType , Object response) throws Exception{
		if(eventType == null){
			return;
		}
		Cherry.notityUI(eventType,response);
	}
	
	@MessageHandler(message=1)
	public void onMessage(byte[] rspByte){
		try {
			// Decoded with the platform default charset. A null rspByte makes this throw, and the
			// catch below logs it.
			String content = new String(rspByte);
			Log.i(SignalManager.LOG_TYPE,"receive msg : "+content);
			Gson gson = new Gson();
			// Gson returns null for empty input, which makes the next line throw, and text that is
			// not a JSON object throws here. Both cases end in the catch.
			JsonObject rspObj = gson.fromJson(content, JsonObject.class);
			JsonElement typeObj = rspObj.get("eventType");
			if(typeObj != null){
				// eventType must be numeric, so 12 or "12" both become the key "12", and a value
				// that is not a number throws.
				dispatch(String.valueOf(typeObj.getAsInt()).toString(), rspObj);
			}
		} catch (Exception e) {
			Log.i(SignalManager.LOG_TYPE,"parse message error, "+e.getMessage(), e);
		}
	}
	
	
	@MessageHandler(message=2)
	public void onSrvnameData(SigBinFmtEvent.SigBinSrvNameData data){
		// A null payload gives size 0 here but fails later in the converter, and the catch below
		// logs that.
		int payloadSize = (data.binPayload!=null) ? data.binPayload.length : 0;
		Log.i(SignalManager.LOG_TYPE,"receive srvnameData msg [srvName:"+data.srvName+", innerUri:"+data.innerUri+", context"+data.context+", payloadSize:"+payloadSize+"]");
		
		try{
			dispatch(data.binPayload, data.srvName);
		}catch(Exception e){
			Log.e(SignalManager.LOG_TYPE,"error while handler msg[srvName:"+data.srvName+", context"+data.context+", payloadSize:"+payloadSize+"], "+e.getMessage(), e);
		}
	}
	
	@MessageHandler(message=3)
	public void onBroadcast(SigBinFmtEvent.SigBinBroadcastMsg data){
		int payloadSize = (data.binPayload!=null) ? data.binPayload.length : 0;
		Log.i(SignalManager.LOG_TYPE,"receive broadcast msg [srvName:"+data.svcType+", context"+data.context+", payloadSize:"+payloadSize+"]");
		
		try{
			dispatch(data.binPayload, data.svcType);
		}catch(Exception e){
			Log.e(SignalManager.LOG_TYPE,"error while handler msg[srvName:"+data.svcType+", context"+data.context+", payloadSize:"+payloadSize+"], "+e.getMessage(), e);
		}
	}
	
	@MessageHandler(message=4)
	public void onUnicast(SigBinFmtEvent.SigBinUnicastMsg data){
		int payloadSize = (data.binPayload!=null) ? data.binPayload.length : 0;
		Log.i(SignalManager.LOG_TYPE,"receive unicast msg [svcType:"+data.svcType+", innerUri:"+data.innerUri+", context"+data.context+", payloadSize:"+payloadSize+"]");
		
		try{
			dispatch(data.binPayload, data.svcType);
		}catch(Exception e){
			Log.e(SignalManager.LOG_TYPE,"error while handler msg[srvName:"+data.svcType+", context"+data.context+", payloadSize:"+payloadSize+"], "+e.getMessage(), e);
		}
	}
	
	
}
