/*
 * Plain mutable holders for platform setup. PlatformManager.init reads InitConfig for the app id,
 * version, log path, enabled flag and terminal type.
 */
package com.privonix.data;

public final class PlatformTypes
{
    public static final class InitConfig
	{
	    public int appId;               //appkey
	    public byte[] appVersion = null; //应用版本
	    /**
	     * If this is null, systemInit builds a default path from the external storage root plus
	     * LogToES.getLogPath().
	     */
	    public byte[] logPath = null;    //日志文件存放地址
	    public boolean enabled = true;
	    public long terminalType = 0; //终端类型
	}
    
    //调试信息 
	public static final class DebugInfo
	{
	    public int mode;             //模式
	    public String apName;         //名称
	    public String apAddress;
	    public String apOption;
	}
}
