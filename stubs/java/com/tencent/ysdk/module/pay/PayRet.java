package com.tencent.ysdk.module.pay;

/**
 * Stand-in for Tencent's YSDK (not served): a recharge result. ret 0 means the call went through
 * and payState tells the outcome (0 paid, 1 cancelled, 2 failed, -1 unknown); otherwise flag
 * tells the error.
 */
public class PayRet {
    /**
     * Only three fields, while YSDK's PayRet also carries msg and more.
     */
    public int ret;
    public int flag;
    public int payState;
}
