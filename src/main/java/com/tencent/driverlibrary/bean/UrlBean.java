/*
 * Gson target for gotoBonbonWeb data; url stays null when the key is absent.
 */
package com.tencent.driverlibrary.bean;

/** Bridge data {"url": "..."}. */
public class UrlBean {
    public String url;
}
