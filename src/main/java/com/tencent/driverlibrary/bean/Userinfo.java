/*
 * Holds the login result that JConnectN.loginSuccess turns into the data of its reply. The class
 * has only setters, so nothing here reads the fields; Gson's field access is what puts them into
 * the reply. The JSON keys are exactly the field names, pf_key included. Null strings are left out
 * of the JSON, while the two int fields always appear.
 */
package com.tencent.driverlibrary.bean;

/**
 * The logged-in user sent to the game. Saved with Gson (by field name) and read back with
 * fastjson (by setter name), so each field is named as its setter implies.
 */
public class Userinfo {
    private int platform;
    private String accessToken;
    private String payToken;
    private String openid;
    private int flag;
    private String msg;
    private String pf;
    private String pf_key;

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setPayToken(String payToken) {
        this.payToken = payToken;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPf(String pf) {
        this.pf = pf;
    }

    public void setPf_key(String pf_key) {
        this.pf_key = pf_key;
    }
}
