/*
 * Absent keys keep their Java defaults (false, 0 and 0L), since Gson leaves unset fields
 * untouched.
 */
package com.tencent.driverlibrary.bean;

/**
 * Engine settings from the init answer, copied one to one into EgretNativeAndroid.config.
 */
public class NativeConfig {
    public boolean showFPS;
    public int fpsLogTime;
    public boolean disableNativeRender;
    public boolean clearCache;
    public long loadingTimeout;
}
