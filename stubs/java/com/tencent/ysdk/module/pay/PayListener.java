package com.tencent.ysdk.module.pay;

/**
 * Stand-in for Tencent's YSDK (not served): receives the result of a recharge.
 */
public interface PayListener {
    void OnPayNotify(PayRet ret);
}
