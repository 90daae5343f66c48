/*
 * Holds a status string and a resource URL as public fields.
 */
package com.tencent.tmgp.ygll.android.http;

public class UrlBean {
    public String status;
    public String resUrl;
}
