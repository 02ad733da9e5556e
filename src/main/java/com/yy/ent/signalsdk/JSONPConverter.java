/*
 * MessageConverter for the signal protocol. fromBytes wraps incoming bytes in a buffer and
 * unmarshals a JSONPResponse from it. toBytes marshals a JSONPRequest into a Pack and returns the
 * array behind the Pack's buffer.
 */
package com.yy.ent.signalsdk;

import com.yy.ent.cherry.ioc.inject.Exclude;
import com.yy.ent.signalsdk.base.MessageConverter;
import com.yy.ent.signalsdk.jsonp.JSONPRequest;
import com.yy.ent.signalsdk.jsonp.JSONPResponse;
import com.yy.ent.cherry.ext.protopack.base.Pack;
import com.yy.ent.cherry.ext.protopack.base.Unpack;

import java.nio.ByteBuffer;

@Exclude
public class JSONPConverter implements MessageConverter {

	@Override
	public JSONPResponse fromBytes(byte [] bytes) throws Exception{
		// ByteBuffer.wrap shares the given array without copying it, so a null array throws here.
		Unpack unpack = new Unpack(ByteBuffer.wrap(bytes));
		JSONPResponse response = new JSONPResponse();
		response.unmarshal(unpack);
		return response;
	}

	@Override
	public byte [] toBytes(Object st) throws Exception{
		// Any argument that is not a JSONPRequest fails here with ClassCastException.
		JSONPRequest request = (JSONPRequest) st;
		Pack pack = new Pack();
		request.marshal(pack);
		return  pack.getBuffer().array();
	}
}
