package com.gardavex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One bottom menu or side bar row from the config: a drawable name, a label and a link or action.
 */
public class MenuBean {

    /**
     * The JSON keys are icon, text and link. Missing keys leave the field null.
     */
    @SerializedName("icon")
    private String mIcon;
    @SerializedName("text")
    private String mText;
    @SerializedName("link")
    private String mLink;

    public String getIcon() {
        return mIcon;
    }

    public String getText() {
        return mText;
    }

    public String getLink() {
        return mLink;
    }
}
