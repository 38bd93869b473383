/*
 * Decides whether the app may keep running, using the secure settings in the global ConfigModel.
 * If the secure id or URL is missing, it shows a blocking dialog at once. Otherwise it fetches a
 * SecureModel, and once the current time is past the model's date, it either throws or shows the
 * dialog, depending on the model's status. The dialog cannot be cancelled, and its confirm button
 * finishes the Activity.
 */
package com.gardavex.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.gardavex.MainApplication;
import com.gardavex.model.ConfigModel;
import com.gardavex.model.SecureModel;
import com.hujiang.restvolley.webapi.RestVolleyCallback;
import com.hujiang.restvolley.webapi.request.GetRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class SecureUtils {

    public static final int STATUS_CRASH = -1;
    public static final int STATUS_SHOW_SUCCESS = 0;
    public static final int STATUS_SHOW_MESSAGE = 1;

    public static void check(final Context context) {
        final ConfigModel configModel = MainApplication.getConfigModel();
        if (configModel != null) {
            // With no config at all nothing happens. A config missing either secure field is
            // treated as expired without sending any request.
            if (TextUtils.isEmpty(configModel.getSecureId()) || TextUtils.isEmpty(configModel.getSecureUrl())) {
                showErrorDialog(context, configModel.getSecureMsg());
            } else {
                GetRequest request = (GetRequest) new GetRequest(context).url(configModel.getSecureUrl());
                request.execute(SecureModel.class, new RestVolleyCallback<SecureModel>() {
                    @Override
                    public void onSuccess(int statusCode, SecureModel data, Map<String, String> headers, boolean fromCache, long networkTimeMs, String myTag) {
                        if (data != null) {
                            // endTime stays 0 when the date is null or cannot be parsed, so the
                            // current time is always later and the status switch runs. A valid
                            // "yyyy-MM-dd" date parses to local midnight at the start of that day.
                            long endTime = 0;
                            try {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                if (simpleDateFormat != null && data.getDate() != null) {
                                    Date date = simpleDateFormat.parse(data.getDate());
                                    endTime = date.getTime();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Before the end date the check passes without any message.
                            if (System.currentTimeMillis() > endTime) {
                                switch (data.getStatus()) {
                                    case STATUS_CRASH:
                                        // The exception is thrown inside the network callback and
                                        // is not caught here, so it propagates out of onSuccess.
                                        throw new IllegalStateException("发生异常，App不可用.");
                                    // STATUS_SHOW_SUCCESS and unknown statuses show the fixed
                                    // expiry text. STATUS_SHOW_MESSAGE shows the configured
                                    // message, which showErrorDialog replaces with a similar
                                    // expiry text when it is empty.
                                    case STATUS_SHOW_SUCCESS:
                                        showErrorDialog(context, "应用已过期");
                                        break;
                                    case STATUS_SHOW_MESSAGE:
                                        showErrorDialog(context, configModel.getSecureMsg());
                                        break;
                                    default:
                                        showErrorDialog(context, "应用已过期");
                                        break;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int statusCode, SecureModel data, Map<String, String> headers, boolean fromCache, long networkTimeMs, String myTag) {
                        // A failed request is only logged, and the app carries on.
                        Log.e("rkk", "onFail: " + myTag);
                    }
                });
            }
        }
    }

    private static void showErrorDialog(final Context context, String secureMsg) {
        // A dialog needs a live Activity; an application context or a finishing Activity gets no
        // dialog.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            try {
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                // The dialog cannot be cancelled, so Back or a tap outside cannot dismiss it; only
                // confirming closes it, which finishes the Activity.
                sweetAlertDialog.setCancelable(false);
                sweetAlertDialog.setTitleText("对不起")
                        .setContentText(TextUtils.isEmpty(secureMsg) ? "应用已过期！" : secureMsg)
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                ((Activity) context).finish();
                            }
                        })
                        .show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
