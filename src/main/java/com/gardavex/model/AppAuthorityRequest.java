/*
 * Request body holding an app id; the constructor fixes device to "1" and leaves expired_time
 * null.
 */
package com.gardavex.model;

public class AppAuthorityRequest {

    public String appId;

    public String device; // 1:安卓

    /**
     * Left null by the constructor; it is a public field and can be set directly.
     */
    public String expired_time;

    public AppAuthorityRequest(String appId) {
        device = "1";
        this.appId = appId;
    }
}
