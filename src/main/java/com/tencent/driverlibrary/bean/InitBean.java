/*
 * Gson fills these public fields by their exact names, so JSON keys such as app_load_page_url must
 * match. Absent nested objects stay null, and JConnectN.getSdkDataSuc checks data for null before
 * reading nativeConfig.
 */
package com.tencent.driverlibrary.bean;

/**
 * The init answer of the backend, read by Gson. url is the game's start page.
 */
public class InitBean {
    public String url;
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public String agreementUrl;
        public String disposeAccountAgreementUrl;
        /** Base URL of the splash image, e.g. "https://cdn.example/splash/". */
        public String app_load_page_url;
        public ConfigUrl configUrl;
        public NativeConfig nativeConfig;

        public String getApp_load_page_url() {
            return app_load_page_url;
        }
    }

    public static class ConfigUrl {
        /** "zip" points the engine at the preload folder. */
        public String mode;
    }
}
