/*
 * Loading view states, each carrying a fixed int code from 0 to 4, read through getStatus.
 */
package com.gardavex.model;

public enum LoadingStatus {
    STATUS_GONE(0),
    STATUS_LOADING(1),
    STATUS_ERROR(2),
    STATUS_NETWORK_ERROR(3),
    STATUS_FULL_ERROR(4);

    private int mStatus;

    LoadingStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
