/*
 * Plain data holder for an update's download URL, checksum, version details and force-update flag.
 */
package com.tencent.tmgp.ygll.android.update;

public class AppUpdateBean {
    public String apkUrl;
    public String md5;
    public String versionInfo;
    public String versionName;
    public int    versionCode;
    public int    isForceUpdate;
}
