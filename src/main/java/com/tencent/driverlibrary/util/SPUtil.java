package com.tencent.driverlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store in the app's SharedPreferences. A new wrapper per call, so nothing outlives
 * the application it was made for.
 */
public class SPUtil {
    private static final String NAME = "driver_library_sp";
    private final SharedPreferences sp;

    private SPUtil(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SPUtil getInstance(Context context) {
        return new SPUtil(context);
    }

    /** "" when unset. */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /** false when unset. */
    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
