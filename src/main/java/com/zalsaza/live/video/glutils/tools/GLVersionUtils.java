/*
 * Reads the OpenGL ES version the device configuration declares, through ActivityManager.
 */
package com.zalsaza.live.video.glutils.tools;

import android.app.ActivityManager;
import android.content.Context;

import com.zalsaza.live.YCMedia;

public class GLVersionUtils {
    /**
     * Whether the device runs OpenGL ES 2.0; asked of the media SDK's application context, so
     * false before YCMedia.init.
     */
    public static boolean isGLES20Supported() {
        Context context = YCMedia.getInstance().getAppContext();
        if (context == null)
            return false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // reqGlEsVersion holds the major version in its upper 16 bits and the minor version in the
        // lower 16, so 0x20000 is 2.0 and 0x30000 (3.0) also passes.
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }
}
