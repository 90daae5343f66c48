package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK (not served): receives login results. The stand-in only calls
 * OnLoginNotify.
 */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnRelationNotify(UserRelationRet ret);

    void OnWakeupNotify(WakeupRet ret);
}
