/*
 * Event holder; isAppLifeRequestComplete starts at -1, and APPLIFEREQUESTCOMPLETE is 1.
 */
package com.gardavex.model;

public class MessageEvent {
    public static int APPLIFEREQUESTCOMPLETE = 1; // appLifeRequest请求完成后

    public int isAppLifeRequestComplete = -1;

}
