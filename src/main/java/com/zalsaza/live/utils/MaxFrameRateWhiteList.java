/*
 * Answers, per camera facing, whether the running device's model is in that facing's list. Both
 * checks compare Build.MODEL exactly, case included, so with empty lists they return false.
 */
package com.zalsaza.live.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Devices whose cameras are forced to their highest preview frame rate; no model is listed yet.
 */
public class MaxFrameRateWhiteList {
    private static final List<String> BACK = Arrays.asList();
    private static final List<String> FRONT = Arrays.asList();

    public static boolean isBackCameraForceMaxFrameRateSupported() {
        return BACK.contains(Build.MODEL);
    }

    public static boolean isFrontCameraForceMaxFrameRateSupported() {
        return FRONT.contains(Build.MODEL);
    }
}
