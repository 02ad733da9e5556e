/*
 * Builds extended protocol header entries into a map supplied by the caller. KeyEnum gives each
 * header key as its numeric code in decimal text, and PlatformEnum gives platform codes from
 * declaration order. The put methods write those key and value pairs straight into that map.
 */
package com.yy.ent.mobile.protocol;

import java.util.HashMap;
import java.util.Map;

public final class HeaderExtend
{

	public enum KeyEnum
    { 
		Invalid_Key(0),
		Subcid_Key(1),
		Platform_Key(2), 
		Deviceid_Key(3), 
		LoginType_Key(4),
        AppData_Key(5),
        Version_Key(6), 
        Tag_MobileActName_key(7), 
        Tag_MobileAct_id(8),
        TestEnv_ToIpPort_Key(60001),
		TestEnv_ToNameGroup_Key(60003);
	
        /**
         * Holds the key code as text, so Platform_Key gives "2" and TestEnv_ToIpPort_Key gives
         * "60001".
         */
        private String value = "0";
        
        private KeyEnum(int _value)
        {
        	value = String.valueOf(_value);
        }
        
        public final String getValue()
        {
        	return value;
        }
    } 
	
	 
	public enum PlatformEnum 
	{ 
        Invalid_Platform, 
        Android_Platform, 
        IPhone_Platform,
        WPhone_Platform;
        
        public final String getValue()
        {
        // The code is the ordinal, so Android_Platform gives "1", and reordering the constants
        // changes every code sent.
        return String.valueOf(ordinal());
        }
	
        public static PlatformEnum getPlatformEnum(int value)
        {
        	// Clamps codes that are out of range: -3 yields Invalid_Platform and 9 yields
        	// WPhone_Platform.
        	if(value < 0)
        		value = 0;
        	else if(value >= values().length)
        		value = values().length - 1;
        	
        	return values()[value];
        }
	}
	
	
	
	
	private Map<String, String> headers = new HashMap<String, String>();
	
	public HeaderExtend(Map<String, String> headers)
	{
		// The map is kept by reference, so every put below writes into the caller's map and the
		// field's initial HashMap is discarded.
		this.headers = headers;
	}
	
	
	public final void putPlatform()
	{
		put(KeyEnum.Platform_Key.getValue(), PlatformEnum.Android_Platform.getValue());
	}
	
	
	private void put(String key, String value)
	{
		headers.put(key, value);
	}
	
	public final void putVersion() {
		put(KeyEnum.Version_Key.getValue(), "android-room 1.0");
	}
	
}
