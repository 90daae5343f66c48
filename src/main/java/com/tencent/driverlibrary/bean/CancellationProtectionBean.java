/*
 * Gson target for the data of modoCancellation; absent keys leave 0 and null.
 */
package com.tencent.driverlibrary.bean;

/** Bridge data {"isDispose": 1, "disposeTime": "..."}: 1 while disposal is pending, 0 once done. */
public class CancellationProtectionBean {
    public int isDispose;
    public String disposeTime;
}
