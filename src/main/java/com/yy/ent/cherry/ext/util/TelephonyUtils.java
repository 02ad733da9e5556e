/*
 * Reads the device id from TelephonyManager and turns a missing service, a null id or any thrown
 * exception into an empty string, logging the exception case.
 */
package com.yy.ent.cherry.ext.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.yy.ent.cherry.util.log.MLog;

/**
 * 设备信息
 */
public class TelephonyUtils {

    /**
     * @return 设备IMEI，没有权限或取不到时为空串
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            MLog.error("TelephonyUtils", "getImei error", e);
            return "";
        }
    }
}
