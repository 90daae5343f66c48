package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK (not served): a login result. flag 0 is a login; other flags are
 * the reasons there is none (3100: not logged in or expired).
 */
public class UserLoginRet {
    public int flag;
    public String msg;
    /** The platform as YSDKApi.getLoginRecord returns it: 1 QQ, 2 WeChat, 0 none. */
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;

    private String accessToken;
    private String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }

    /** Used by YSDKApi when it fills a result. */
    public void setTokens(String accessToken, String payToken) {
        this.accessToken = accessToken;
        this.payToken = payToken;
    }
}
