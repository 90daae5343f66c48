/*
 * Builds requests for the backend's package-init endpoint and hands them to BaseHttp to send. Both
 * request methods build the same URL path from the app's package name, a device type and the
 * padded number from getVersionNum. queryInitUrl only sends that URL. packInit also posts a JSON
 * body of app, language and device details, gathered from PhoneUtils, DeviceUtil and the default
 * Locale.
 */
package com.tencent.tmgp.ygll.android.http;

import android.content.Context;

import com.tencent.tmgp.ygll.android.MyApplication;
import com.tencent.tmgp.ygll.android.utils.DeviceUtil;
import com.tencent.tmgp.ygll.android.utils.PhoneUtils;

import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class InitHttp {
    /** Base of the init URLs, read on each call; the system property "game.backend" points them elsewhere. */
    private static String backend() {
        return System.getProperty("game.backend", "https://api.game-backend.example");
    }

    /**
     * The result reaches callback, and deviceType goes into the path unchanged.
     */
    public static void queryInitUrl(int deviceType, BaseHttp.RequestCallback callback) {
        String url = backend() + "/pack/init/packageName/"
                + MyApplication.getContext().getPackageName()
                + "/type/" + deviceType
                + "/groupVersion/" + getVersionNum();
        BaseHttp.okhttpRequest(url, callback);
    }


    /**
     * Uses the same URL as queryInitUrl with type fixed at 1, and guid is sent as deviceId in the
     * body.
     */
    public static void packInit( Context context,String guid, BaseHttp.RequestCallback callback) {
        String url = backend() + "/pack/init/packageName/"
                + MyApplication.getContext().getPackageName()
                + "/type/" + 1
                + "/groupVersion/" + getVersionNum();

        JSONObject params = new JSONObject();
        try {
            params.put("packageName", "com.tencent.tmgp.ygll.android");
            params.put("version", getVersionNum());
            params.put("language", "zh");
            params.put("platform", "android");

            // Empty strings keep these keys present in the JSON with no value.
            params.put("sysLanguage", "");
            params.put("userLanguage", "");
            params.put("channelLanguage", "zh");
            params.put("deviceId", guid);
            params.put("lastTimeGameId", "");
            params.put("simCountryCode", PhoneUtils.getSimCountryIso(context));
            params.put("networkCountryCode", PhoneUtils.getNetworkCountryIso(context));

            JSONObject equipmentModel = new JSONObject();
            equipmentModel.put("equipmentModel", DeviceUtil.getPhoneModel());
            equipmentModel.put("equipmentBrand", DeviceUtil.getPhoneBrand());

            // equipmentArea is the country of the JVM default locale, which can be an empty
            // string.
            Locale locale = Locale.getDefault();
            equipmentModel.put("equipmentArea", locale.getCountry());
            equipmentModel.put("equipmentType", "android");
            equipmentModel.put("os", "android");
            equipmentModel.put("osVersion", DeviceUtil.getBuildVersion());
            equipmentModel.put("cpuType", DeviceUtil.getDeviceCpu());
            equipmentModel.put("ram", DeviceUtil.getDeviceRam(context));

            // Screen sizes go out as strings, not as JSON numbers.
            equipmentModel.put("screenHeight", String.valueOf(DeviceUtil.deviceHeight(context)));
            equipmentModel.put("screenWidth", String.valueOf(DeviceUtil.deviceWidth(context)));

            equipmentModel.put("netWorkType", DeviceUtil.getDeviceNetworkType(context));

            params.put("equipmentInfo", equipmentModel);

        } catch (JSONException e) {
            // On a JSONException the body keeps only the keys put before the failure, and the post
            // below still runs.
            e.printStackTrace();
        }

        // Sends params serialized as JSON, and the outcome reaches callback.
        BaseHttp.okhttpRequestPost(url,
                RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                params.toString()), callback);
    }

    /**
     * Joins the major part with the minor and patch parts, each zero-padded to three digits, so
     * 1.0.0 gives 1 + 000 + 000 = 1000000.
     */
    public static String getVersionNum() {
        String versionName = "1.0.0";
        String[] versions = versionName.split("\\.");
        return versions[0] + getVersionCode(versions[1]) + getVersionCode(versions[2]);
    }

    /**
     * Left-pads one or two characters to three with zeros, so 7 becomes 007 and 12 becomes 012;
     * any other length, including empty, is returned unchanged.
     */
    private static String getVersionCode(String content) {
        String str = null;
        int len = content.length();
        switch (len) {
            case 1:
                str = "00" + content;
                break;
            case 2:
                str = "0" + content;
                break;
            default:
                str = content;
                break;
        }
        return str;
    }
}
