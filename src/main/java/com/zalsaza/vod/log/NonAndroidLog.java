/*
 * Prints log calls to standard output as "tag : msg" lines, using the same level threshold as the
 * Android delegate but defaulting to VERBOSE so everything prints. The level constants still come
 * from android.util.Log. Each filtered method returns 0 whether it printed or not, while w(tag,
 * tr) hands off to Log.w without any threshold check.
 */
package com.zalsaza.vod.log;

import android.util.Log;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class NonAndroidLog implements VodLog {

    public static final int VERBOSE = Log.VERBOSE;
    public static final int DEBUG = Log.DEBUG;
    public static final int INFO = Log.INFO;
    public static final int WARN = Log.WARN;
    public static final int ERROR = Log.ERROR;

    /**
     * Lowest level, so every call prints until setLogLevel raises the threshold.
     */
    private int logLevel = Log.VERBOSE;
    /**
     * Captured once at construction, so a later System.setOut does not redirect this logger.
     */
    private final PrintStream out = System.out;

    @Override
    public void setLogLevel(int logLevel){
        this.logLevel = logLevel;
    }

    @Override
    public int v(String tag, String msg) {
        if( logLevel <= VERBOSE ){
            out.println(tag + " : " + msg );
        }
        return 0;
    }

    @Override
    public int v(String tag, String msg, Throwable tr) {
        if( logLevel <= VERBOSE ){
            out.println(tag + " : " + msg );
            // The trace follows the message line on the same stream; a null tr throws here once
            // the level check passes.
            tr.printStackTrace( out );
        }
        return 0;
    }

    @Override
    public int d(String tag, String msg) {
        if( logLevel <= DEBUG ){
            out.println(tag + " : " + msg );
        }
        return 0;
    }

    @Override
    public int d(String tag, String msg, Throwable tr) {
        if( logLevel <= DEBUG ){
            out.println(tag + " : " + msg );
            tr.printStackTrace( out );
        }
        return 0;
    }

    @Override
    public int i(String tag, String msg) {
        if( logLevel <= INFO ){
            out.println(tag + " : " + msg );
        }
        return 0;
    }

    @Override
    public int i(String tag, String msg, Throwable tr) {
        if( logLevel <= INFO ){
            out.println(tag + " : " + msg );
            tr.printStackTrace( out );
        }
        return 0;
    }

    @Override
    public int w(String tag, String msg) {
        if( logLevel <= WARN ){
            out.println(tag + " : " + msg );
        }
        return 0;
    }

    @Override
    public int w(String tag, String msg, Throwable tr) {
        if( logLevel <= WARN ){
            out.println(tag + " : " + msg );
            tr.printStackTrace( out );
        }
        return 0;
    }

    @Override
    public int w(String tag, Throwable tr) {
        // Skips both the level check and the out stream, returning whatever Log.w returns.
        return Log.w(tag, tr);
    }

    @Override
    public int e(String tag, String msg) {
        if( logLevel <= ERROR ) {
            out.println(tag + " : " + msg );
        }
        return 0;
    }

    @Override
    public int e(String tag, String msg, Throwable tr) {
        if( logLevel <= ERROR ){
            out.println(tag + " : " + msg );
            tr.printStackTrace( out );
        }
        return 0;
    }

    @Override
    public String getStackTraceString(Throwable tr) {
        final Writer result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        Throwable currentThrowable = tr;
        // Walks the cause chain from tr downward, printing each link's trace in turn; a null tr
        // skips the loop and yields an empty result.
        while (currentThrowable != null) {
            currentThrowable.printStackTrace(printWriter);
            currentThrowable = currentThrowable.getCause();
        }
        String stacktraceAsString = result.toString();
        // The text is taken before closing, and StringWriter holds no external resource.
        printWriter.close();
        return stacktraceAsString;
    }

}
