/*
 * Static helpers that read device and locale details from Android services and settings. Where the
 * code checks or catches failures, the helper returns an empty string or false instead of
 * throwing.
 */
package com.tencent.driverlibrary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowInsets;

import java.util.Locale;
import java.util.UUID;

/** Device facts. */
public class CommonUtil {
    /**
     * True when the display has a cutout (Android 9 and later). Before the window is attached
     * (e.g. in onCreate) Android 9 cannot tell and answers false.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasNotchScreen(Activity activity) {
        try {
            // Android 10 and later read the cutout from the Display, which needs no attached
            // window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return activity.getWindowManager().getDefaultDisplay().getCutout() != null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On Android 9 the cutout is only exposed through the decor view's root window
                // insets, which are null until the window is attached.
                View decor = activity.getWindow().getDecorView();
                WindowInsets insets = decor.getRootWindowInsets();
                return insets != null && insets.getDisplayCutout() != null;
            }
        } catch (RuntimeException e) {
            // Any runtime failure is logged and treated as no cutout.
            LogUtil.e("CommonUtil", "notch check failed: " + e.getMessage());
        }
        // Below Android 9 the result is always false.
        return false;
    }

    /**
     * The IMEI, or "" without READ_PHONE_STATE or when the system refuses it (Android 10 and
     * later refuse it to ordinary apps).
     */
    @SuppressWarnings({"deprecation", "MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Checked first so getDeviceId is never called without the permission.
        if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** ANDROID_ID, or "" when missing. */
    @SuppressWarnings("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A new random UUID; callers keep it. */
    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    /** The system language as a tag, e.g. "zh-CN", or "en" when there is no country. */
    @SuppressWarnings("deprecation")
    public static String getSysLanguage(Context context) {
        // Android 7 and later take the first locale of the user's list; earlier versions have only
        // the single configuration locale.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        String country = locale.getCountry();
        // For example, a zh_CN locale gives "zh-CN" and a plain en locale gives "en"; a script
        // part such as Hant is never included.
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
