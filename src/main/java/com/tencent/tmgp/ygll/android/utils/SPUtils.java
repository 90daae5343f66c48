/*
 * Stores booleans in one private preferences file and reads them back. The SharedPreferences
 * object is looked up once and then kept in a static field.
 */
package com.tencent.tmgp.ygll.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 通用化SharedPreferences数据存取
 *
 */

public class SPUtils {
    /** 登录界面显示模式 **/
    public static final String KEY_LOGIN_ACTIVITY_MODE = "KEY_LOGIN_ACTIVITY_MODE";
    public static final String KEY_YSDK_SUPPORT_NOTCH  = "KEY_YSDK_SUPPORT_NOTCH";

    /** App 是否支持刘海屏 **/
    public static final String KEY_APP_IS_SUPPORT_NOTCH = "KEY_APP_IS_SUPPORT_NOTCH";

    public static final String KEY_PRIVACY = "KEY_PRIVACY";

    private static final String SP_NAME = "demo_sp_data";
    private static       SharedPreferences sSp;

    private SPUtils() {
    }

    private static SharedPreferences getSp(Context context) {
        // After the first call, the cached instance is returned and the context argument is
        // ignored.
        if (sSp != null) {
            return sSp;
        }
        sSp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sSp;
    }

    public static void putBoolean(Context context, String key, boolean b) {
        // apply() updates the in-memory values at once, so getBoolean sees them immediately, and
        // writes to disk in the background.
        getSp(context).edit().putBoolean(key, b).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return getSp(context).getBoolean(key, defaultVal);
    }
}
