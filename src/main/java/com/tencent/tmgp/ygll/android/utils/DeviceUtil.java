/*
 * Static readers of device facts, built from Build fields, system services, display metrics and
 * NetWorkUtil's state code. They return plain strings or ints, such as "Android", "brand-model", a
 * RAM size in whole MB, and a network label.
 */
package com.tencent.tmgp.ygll.android.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.driverlibrary.util.NetWorkUtil;

public class DeviceUtil {
    public static final String PLATFORM = "Android";

    public static String getPhoneBrandModel() {
        return Build.BRAND + "-" + Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceCpu() {
        return Build.CPU_ABI;
    }

    public static String getDeviceRam(Context context) {
        // Rounds down to whole MB. For example, 3,000,000,000 bytes / 1,048,576 = 2861.02, giving
        // "2861".
        return "" + (int) Math.floor(getAvailMemory(context));
    }

    /**
     * Reads totalMem, not availMem, from MemoryInfo, and converts bytes to MB as a double.
     */
    private static double getAvailMemory(Context context) { // 获取设备总内存大小(MB)

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); // MemoryInfo　封装内存信息的
        am.getMemoryInfo(mi);
        return (double) mi.totalMem / (1024 * 1024);
    }

    public static int deviceWidth(Context context) {
        // widthPixels and heightPixels follow the current orientation, so the two values swap when
        // the device rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //获得屏幕宽度
        return dm.widthPixels;
    }

    public static int deviceHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        //获得屏幕高度
        return dm.heightPixels;
    }

    public static String getDeviceNetworkType(Context context) {
        String netWorkType = "none";
        // Codes 1 to 4 map to wifi, 2g, 3g and 4g. Any other code, such as 0, gives "none".
        switch (NetWorkUtil.getNetworkState(context)) {
            case 1:
                netWorkType = "wifi";
                break;
            case 4:
                netWorkType = "4g";
                break;
            case 3:
                netWorkType = "3g";
                break;
            case 2:
                netWorkType = "2g";
                break;
            default:
                netWorkType = "none";
                break;
        }
        return netWorkType;
    }

}
