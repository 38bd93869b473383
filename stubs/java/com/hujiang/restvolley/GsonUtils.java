/*
 * Stand-in for part of RestVolley (com.hujiang.restvolley), which no registry serves in a form
 * this app can use: only the members the app calls, written from its callers.
 */
package com.hujiang.restvolley;

import com.google.gson.Gson;

/**
 * Parses JSON text with Gson; bad or empty text gives null.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJsonString(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
