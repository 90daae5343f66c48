package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.UUID;

/**
 * Stand-in for Tencent's YSDK (not served): sign-in and billing without a service. A login is made
 * up on the spot (UUID-based open id and tokens) and kept in the SharedPreferences of the activity
 * given to onCreate. Answers come asynchronously on the main thread. A recharge answers unpaid
 * unless a test called answerNextRechargePaid() first.
 */
public final class YSDKApi {
    private static final String PREFS = "ysdk_stand_in";
    private static final int FLAG_NOT_LOGGED_IN = 3100;

    private static Context sContext;
    private static UserListener sUserListener;
    // Test hooks, consumed by the next login / recharge and cleared when a new Application shows up.
    private static volatile int sNextLoginFlag;
    private static volatile boolean sNextRechargePaid;

    private YSDKApi() {
    }

    /** Test hook: the next login(platform) reports this flag and saves no login. */
    public static void answerNextLogin(int flag) {
        sNextLoginFlag = flag;
    }

    /** Test hook: the next recharge answers paid (payState 0). */
    public static void answerNextRechargePaid() {
        sNextRechargePaid = true;
    }

    /**
     * Empty here, unlike YSDK, whose init sets up the SDK before its other calls.
     */
    public static void init() {
    }

    public static void onCreate(Activity activity) {
        Context app = activity.getApplicationContext();
        if (app != sContext) {
            // A new process (or a new Robolectric test): hooks set for an earlier one are dropped.
            sNextLoginFlag = 0;
            sNextRechargePaid = false;
            sContext = app;
        }
    }

    /**
     * Ignores the intent; YSDK reads it to handle launches from QQ or WeChat.
     */
    public static void handleIntent(Intent intent) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    /** Keeps the listener and reports the current login to it (flag 0, or 3100 without one). */
    public static void setUserListener(UserListener listener) {
        sUserListener = listener;
        UserLoginRet current = new UserLoginRet();
        getLoginRecord(current);
        postLoginNotify(current);
    }

    /** Makes a new login for the platform and reports it (or the flag a test asked for). */
    public static void login(ePlatform platform) {
        int flag = sNextLoginFlag;
        sNextLoginFlag = 0;
        if (flag != 0) {
            UserLoginRet failed = new UserLoginRet();
            failed.flag = flag;
            failed.msg = "login failed (stand-in)";
            postLoginNotify(failed);
            return;
        }
        boolean qq = platform == ePlatform.QQ;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit()
                    .putInt("platform", qq ? 1 : 2)
                    .putString("open_id", newId())
                    .putString("pf", qq ? "standin-qq" : "standin-wx")
                    .putString("pf_key", newId())
                    .putString("access_token", newId())
                    .putString("pay_token", newId())
                    .apply();
        }
        UserLoginRet made = new UserLoginRet();
        getLoginRecord(made);
        postLoginNotify(made);
    }

    public static void logout() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().clear().apply();
        }
    }

    /** Fills ret with the saved login (flag 3100 and platform 0 without one); returns the platform. */
    public static int getLoginRecord(UserLoginRet ret) {
        SharedPreferences prefs = prefs();
        String openId = prefs == null ? null : prefs.getString("open_id", null);
        if (openId == null) {
            ret.flag = FLAG_NOT_LOGGED_IN;
            ret.msg = "not logged in";
            ret.platform = 0;
            return 0;
        }
        ret.flag = 0;
        ret.msg = "";
        ret.platform = prefs.getInt("platform", 0);
        ret.open_id = openId;
        ret.pf = prefs.getString("pf", "");
        ret.pf_key = prefs.getString("pf_key", "");
        ret.setTokens(prefs.getString("access_token", ""), prefs.getString("pay_token", ""));
        return ret.platform;
    }

    /** Answers unpaid (ret 0, payState 2), or paid (payState 0) once after answerNextRechargePaid. */
    public static void recharge(String zoneId, String pf, boolean isCanChange, byte[] appResData,
                                String resId, final PayListener listener) {
        final boolean paid = sNextRechargePaid;
        sNextRechargePaid = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayRet ret = new PayRet();
                ret.ret = 0;
                ret.payState = paid ? 0 : 2;
                listener.OnPayNotify(ret);
            }
        });
    }

    /**
     * Empty; YSDK passes QQ and WeChat results through this call.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }

    private static SharedPreferences prefs() {
        return sContext == null ? null : sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** Posts ret to the user listener set at the time it runs. */
    private static void postLoginNotify(final UserLoginRet ret) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UserListener listener = sUserListener;
                if (listener != null) {
                    listener.OnLoginNotify(ret);
                }
            }
        });
    }
}
