/*
 * Fetches a remote blacklist as a BlackListModel with a GET request and checks whether the given
 * URL is in its Android list. The current time in milliseconds is appended as a "t" query
 * parameter, so each request URL differs and a cached response is not reused.
 */
package com.gardavex.util;

import android.content.Context;

import com.gardavex.model.BlackListModel;
import com.hujiang.restvolley.webapi.RestVolleyCallback;
import com.hujiang.restvolley.webapi.request.GetRequest;

import java.util.Map;

public class BlackListUtils {

    public static final String BLACK_LIST_URL = "http://blacklist.example/disable_url.txt";


    private void loadBlackList(Context context, final String url) {
        GetRequest request = new GetRequest(context)
                .url(BLACK_LIST_URL + "?t=" + System.currentTimeMillis());
        request.execute(BlackListModel.class, new RestVolleyCallback<BlackListModel>() {
            @Override
            public void onSuccess(int statusCode, BlackListModel data, Map<String, String> headers,
                                  boolean fromCache, long networkTimeMs, String myTag) {
                if (data != null) {
                    // A failed request goes to onFail, which ignores it, so no check takes place
                    // in that case.
                    if (data.getAndroid().contains(url)) {

                    }
                }
            }

            @Override
            public void onFail(int statusCode, BlackListModel data, Map<String, String> headers,
                               boolean fromCache, long networkTimeMs, String myTag) {

            }

        });
    }
}
