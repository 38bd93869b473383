/*
 * Empty response type that declares no fields or methods.
 */
package com.gardavex.model;

public class UploadDevicesInfoResponse {
}
