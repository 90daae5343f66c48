package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK (not served): a wake-up result, only a parameter type here.
 */
public class WakeupRet {
}
