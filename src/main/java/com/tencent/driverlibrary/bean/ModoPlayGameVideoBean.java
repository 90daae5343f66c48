/*
 * Gson target shared by the modoLoadGameVideo and modoPlayGameVideo messages.
 */
package com.tencent.driverlibrary.bean;

/** Bridge data {"path": "/video/a.mp4"}: a path under the game's domain. */
public class ModoPlayGameVideoBean {
    public String path;
}
