/*
 * Passes each log call, with its tag and message, straight to the matching static method of the
 * cherry Logger, one method per level from verbose to error. The three-argument error also
 * forwards the throwable.
 */
package com.yy.ent.mobile.util;

import com.yy.ent.cherry.util.log.Logger;

public class YYSdkLogger {

    public void verbose(String tag, String msg){
        Logger.verbose(tag, msg);
    }

    public void debug(String tag, String msg){
        Logger.debug(tag, msg);
    }

    public void info(String tag, String msg){
        Logger.info(tag, msg);
    }

    public void warn(String tag, String msg){
        Logger.warn(tag, msg);
    }

    public void error(String tag, String msg){
        Logger.error(tag, msg);
    }
    public void error(String tag, String msg, Throwable t){
        Logger.error(tag, msg, t);
    }

}
