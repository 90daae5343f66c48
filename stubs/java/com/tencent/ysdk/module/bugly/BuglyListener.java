package com.tencent.ysdk.module.bugly;

/**
 * Stand-in for Tencent's YSDK (not served): the crash report listener. The stand-in never calls it.
 */
public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
