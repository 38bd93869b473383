/*
 * Request body whose single public deviceId field is set by the constructor.
 */
package com.gardavex.model;

public class UploadDevicesInfoRequest {

    public String deviceId;

    public UploadDevicesInfoRequest(String deviceId) {
        this.deviceId = deviceId;
    }
}
