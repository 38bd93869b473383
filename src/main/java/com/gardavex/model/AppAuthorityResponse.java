/*
 * Response holder with public code, unshelve reason and ad image fields.
 */
package com.gardavex.model;

public class AppAuthorityResponse {

    public String code;

    public String unshelveReason;

    public String adImage; // 广告图片url
}
