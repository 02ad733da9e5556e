package com.yy.ent.cherry.ext.protopack.base;

/**
 *  "Protocol Idl" framework interface. 
 */
public interface Marshallable {

	/**
	 * Writes this object's fields into the pack.
	 */
	void marshal(Pack p);
	
	/**
	 * Reads fields back from p.
	 */
	void unmarshal(Unpack p);
}
