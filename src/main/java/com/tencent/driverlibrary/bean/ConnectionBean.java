/*
 * Built field by field in JConnectN.parse rather than by Gson, so funcName is always set and data
 * is either an object or null.
 */
package com.tencent.driverlibrary.bean;

import com.google.gson.JsonObject;

/**
 * One bridge message from the game: {"funcName": "...", "callbackId": "...", "data": {...}}.
 * A reply carries funcName and callbackId back unchanged, so the game can match it.
 */
public class ConnectionBean {
    public String funcName;
    public String callbackId;
    /** The arguments; null when the message has none. */
    public JsonObject data;
}
