package com.gardavex.model;

import com.google.gson.annotations.SerializedName;

/**
 * The remote status document of the expiry check: an end date as yyyy-MM-dd and a status code.
 */
public class SecureModel {

    @SerializedName("date")
    private String mDate;
    /**
     * A missing status parses as 0, a missing date as null.
     */
    @SerializedName("status")
    private int mStatus;

    public String getDate() {
        return mDate;
    }

    public int getStatus() {
        return mStatus;
    }
}
