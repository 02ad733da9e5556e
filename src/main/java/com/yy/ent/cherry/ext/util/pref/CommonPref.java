/*
 * Wraps one private SharedPreferences file as a lazily created singleton; reads fall back to the
 * caller's default, or null for strings, when a key is absent.
 */
package com.yy.ent.cherry.ext.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.ent.cherry.Cherry;

/**
 * 应用通用的键值存储（SharedPreferences "CommonPref"），在 Cherry.init 之后使用
 */
public class CommonPref {
    private static final String PREF_NAME = "CommonPref";
    private static CommonPref sInstance;
    private final SharedPreferences mPref;

    private CommonPref(SharedPreferences pref) {
        mPref = pref;
    }

    public static synchronized CommonPref instance() {
        // Synchronized, so concurrent first calls still create just one instance.
        if (sInstance == null) {
            sInstance = new CommonPref(Cherry.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
        }
        return sInstance;
    }

    public String getString(String key) {
        return mPref.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so an immediate
        // read sees the value but no write error is reported.
        mPref.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPref.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPref.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        mPref.edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        mPref.edit().remove(key).apply();
    }
}
