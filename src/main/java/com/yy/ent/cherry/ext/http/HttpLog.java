/*
 * Logging facade that tags every message with HttpLog and forwards it to MLog at verbose, debug or
 * error level.
 */
package com.yy.ent.cherry.ext.http;

import com.yy.ent.cherry.util.log.MLog;

public class HttpLog {
    private static final String TAG = "HttpLog";

    /**
     * Returns true unconditionally.
     */
    public static boolean isDebug(){
        return  true;
    }

    public static void v(String msg,Object... args){
        MLog.verbose(TAG,msg,args);
    }

    public static void d(String msg,Object... args){
        MLog.debug(TAG,msg,args);
    }

    public static void e(String msg,Object... args){
        MLog.error(TAG,msg,args);
    }

    public static void e(Throwable e,String msg,Object... args){
        MLog.error(TAG,msg,e,args);
    }

    /**
     * Returns an empty string instead of throwing when the pattern and the arguments don't match.
     */
    static String format(String msg,Object... args){
        String formatStr = "";
        try {
            formatStr  = String.format(msg,args);
        }catch (Exception e){

        }
        return formatStr;
    }
}
