/*
 * Builds JSON payloads and posts them through HttpClient to two fixed endpoints, passing the
 * result to an optional ApiCallbacks.Callback. Each public method calls onStart on the caller's
 * thread, then ends in either onSuccess with the raw response body or onError with a
 * GameMeApiException of code -24. Exceptions thrown while building or queuing the request are
 * caught and reported the same way, with their message kept. The feedback method also sets or
 * clears stored debug flags, or opens a debug route, when the contact equals one of several fixed
 * values.
 */
package com.garsario.data.repository.cloud;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garsario.data.repository.cloud.http.HttpCallback;
import com.garsario.data.repository.cloud.http.HttpClient;
import com.dornezo.keepalive2.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppInstallChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暴露由业务器提供的基础Api服务
 */
public class GameMeApi {
    static String TAG = "GameMeApi";

    /**
     * 上传Firebase token
     * @param fcmToken Firebase token
     * @param callback 需要处理返回结果的回调, {@link ApiCallbacks.Callback}
     */
    public static void pushFcmToken(final String fcmToken, final ApiCallbacks.Callback<String> callback) {
        // onStart fires before any request work. A null callback silences every notification but
        // still sends the request.
        if (callback != null) callback.onStart();
        JSONObject json = new JSONObject();
        try {
            // The timestamp has no offset, so the zone ID sent as tz is the only zone information
            // in the payload.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.getDefault()).format(new Date(System.currentTimeMillis()));
            String timeZone = Calendar.getInstance().getTimeZone().getID();
            json.put("fcmToken", fcmToken);
            json.put("time", time);
            json.put("tz", timeZone);
            json.put("pack", "oz.bigfoot");
            json.put("appV", AppInstallChecker.getVersionName(BaseApplication.getInstance()));
        } catch (JSONException e) {
            // A JSONException is only logged. The request below still goes out with whatever keys
            // were added before the failure.
            e.printStackTrace();
        }

        // Catches errors thrown synchronously while building or queuing the request, such as a URL
        // the request builder rejects. Network failures arrive later through onFailure, on
        // OkHttp's background thread.
        try {
            HttpClient.post("https://reg.example/api/v1/pushFcm", json.toString(),
                    new HttpCallback<String>() {
                @Override
                public void onFailure(Exception e) {
                    if (callback != null) {
                        // Every asynchronous failure collapses into code -24 here. This includes
                        // non-2xx responses, which HttpClient reports as onFailure with the HTTP
                        // status. The status and response body are not passed on.
                        callback.onError(new GameMeApiException(-24));
                    }
                }

                @Override
                public void onSuccess(String data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            if (callback != null) {
                // Unlike the asynchronous path, this path keeps the thrown exception's message.
                callback.onError(new GameMeApiException(-24, e.getMessage()));
            }
        }
    }

    /**
     * @param content 反馈内容
     * @param contact 反馈者联系方式
     * @param callback 需要处理返回结果的回调, {@link ApiCallbacks.Callback}
     */
    public static void sendFeedback(String content, String contact, final ApiCallbacks.Callback<String> callback) {
        if (callback != null) callback.onStart();
        JSONObject json = new JSONObject();

        try {
            json.put("content", content);
            json.put("objectUuid", "bigfoot_new");
            // TextUtils.isEmpty covers both null and "", so the email field always gets a value.
            if (TextUtils.isEmpty(contact)) {
                json.put("email", "info@test.example");
            } else {
                json.put("email", contact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Each comparison is made on the literal, so a null contact matches nothing and falls
            // straight through to the post. The first branch sets two flags. The next two branches
            // clear or set three flags.
            if ("ilovetest@app.example".equalsIgnoreCase(contact) || "ilovetester2@app.example".equalsIgnoreCase(contact)) {
                AppPrefs.putFlag("MSG_DEBUG_INFO_SHOW", true);
                AppPrefs.putFlag("MSG_DEBUG_RECT_SHOW", true);
            } else if ("iloveapp@app.example".equalsIgnoreCase(contact)) {
                AppPrefs.putFlag("MSG_DEBUG_INFO_SHOW", false);
                AppPrefs.putFlag("MSG_DEBUG_RECT_SHOW", false);
                AppPrefs.putFlag("DEBUG_IMG", false);
            } else if ("ilovedev@app.example".equalsIgnoreCase(contact)) {
                AppPrefs.putFlag("MSG_DEBUG_INFO_SHOW", true);
                AppPrefs.putFlag("MSG_DEBUG_RECT_SHOW", true);
                AppPrefs.putFlag("DEBUG_IMG", true);
            } else if ("debug@app.example".equalsIgnoreCase(contact)) {
                // Navigation runs on the caller's thread before debug_state is stored, and the
                // feedback is still posted afterwards.
                ARouter.getInstance().build("/bigfoot/debug").navigation();
                AppPrefs.putFlag("debug_state", true);
            }

            // Posted for every contact, including those that triggered a debug branch above.
            HttpClient.post("https://feedback.example/hk/gf/api/v1/comment/save", json.toString(),
                    new HttpCallback<String>() {
                        @Override
                        public void onFailure(Exception e) {
                            if (callback != null) {
                                callback.onError(new GameMeApiException(-24));
                            }
                        }

                        @Override
                        public void onSuccess(String data) {
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(new GameMeApiException(-24, e.getMessage()));
            }
        }
    }
}
