/*
 * Holds two string lists bound to the JSON keys "android" and "iOS". Both start empty, and the
 * setters swap in the caller's list reference without copying it.
 */
package com.gardavex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BlackListModel {

    @SerializedName("android")
    private List<String> mAndroid = new ArrayList<>();

    /**
     * Returns the live list, so changes a caller makes show up in this model.
     */
    public List<String> getAndroid() {
        return mAndroid;
    }

    public void setAndroid(List<String> android) {
        mAndroid = android;
    }

    @SerializedName("iOS")
    private List<String> mIOS = new ArrayList<>();

    public List<String> getIOS() {
        return mIOS;
    }

    public void setIOS(List<String> iOS) {
        mIOS = iOS;
    }

}
