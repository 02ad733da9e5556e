/*
 * Holds one shared YYSdkLogger, created when the class is first loaded.
 */
package com.yy.ent.mobile.util;

import android.app.Application;

public class YYSdkAdapter {

    private static YYSdkLogger sdkLogger = new YYSdkLogger();

    public static void initSdk(final Application app){
    }

}
