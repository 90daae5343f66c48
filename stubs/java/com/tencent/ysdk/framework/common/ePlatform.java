package com.tencent.ysdk.framework.common;

/**
 * Stand-in for Tencent's YSDK (not served): the login platforms the app offers.
 */
public enum ePlatform {
    /**
     * YSDK's enum also has other values, such as None.
     */
    QQ,
    WX
}
