/*
 * Gson target shared by the gotoBonbon and checkBonbonPackage data.
 */
package com.tencent.driverlibrary.bean;

/** Bridge data {"packageName": "..."}. */
public class PackNameBean {
    public String packageName;
}
