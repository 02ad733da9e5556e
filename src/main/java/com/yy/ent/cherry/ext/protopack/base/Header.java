package com.yy.ent.cherry.ext.protopack.base;

/**
 *  "Protocol Idl" framework interface. 
 *
 */
public interface Header extends Marshallable {

	/** Get the protocol uri. */
	String uri();
}
