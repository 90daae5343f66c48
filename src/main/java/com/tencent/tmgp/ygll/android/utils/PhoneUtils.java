package com.tencent.tmgp.ygll.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Country codes from the telephony service; "" when unknown.
 */
public class PhoneUtils {
    /**
     * ISO country code of the SIM provider.
     */
    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return orEmpty(manager == null ? null : manager.getSimCountryIso());
    }

    /**
     * ISO country code of the network the phone is registered on.
     */
    public static String getNetworkCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return orEmpty(manager == null ? null : manager.getNetworkCountryIso());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
