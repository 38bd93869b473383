/*
 * Gson maps each response envelope onto this class: a string status code, the typed payload and a
 * server time string.
 */
package com.gardavex.network;

import com.google.gson.annotations.SerializedName;

public class BaseResponse<E> {

    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public E data;
    @SerializedName("time")
    public String time;

}
