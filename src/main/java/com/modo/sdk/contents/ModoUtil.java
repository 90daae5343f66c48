/*
 * A process-wide static holder: every later policy page loads whatever URL was last set, and the
 * value is null until something sets it.
 */
package com.modo.sdk.contents;

/**
 * Settings shared with the policy page.
 */
public class ModoUtil {
    private static String sUserInitAgreementUrl;

    /**
     * The user agreement page that ModoReactPolicyActivity shows.
     */
    public static void setUserInitAgreementUrl(String url) {
        sUserInitAgreementUrl = url;
    }

    public static String getUserInitAgreementUrl() {
        return sUserInitAgreementUrl;
    }
}
