package com.garsario.data.repository.cloud.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.garsario.data.repository.cloud.GameMeApiException;

import material.com.base.app.BaseApplication;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * <p>Using HttpClient specifies the specific Request and Response(s) type.
 * @see #enqueue implementation is based on the call for request.enqueue
 * @see RequestFactory#build construct the request and set caches policy
 */
public class HttpClient {

    /**
     * A single shared client, so the connection setup and the disk cache are shared by every
     * request.
     */
    private static OkHttpClient client;

    static {
        // Runs when the class loads, so BaseApplication.getInstance() must already be set before
        // the first post().
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Three 30-second settings are applied through the builder.
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // The response cache lives in the app cache directory, limited to 10 * 1024 * 1024 =
        // 10,485,760 bytes (10 MiB).
        builder.cache(new Cache(BaseApplication.getInstance().getCacheDir(), 10 * 1024 * 1024));
        client = builder.build();
    }

    private static void enqueue(Request request, final HttpCallback callback) {
        // The request runs asynchronously. post() returns before either callback fires.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // With no callback the body is never read.
                if (callback == null)
                    return;
                // Only a successful status reaches onSuccess, with the whole body read as a
                // string. The body can be read only once.
                if (response.isSuccessful()) {
                    callback.onSuccess(response.body().string());
                } else {
                    if (callback != null) {
                        // A non-success status is reported as GameMeApiException, carrying the
                        // HTTP status as its code and the body text as its message.
                        callback.onFailure(new GameMeApiException(response.code(),
                                response.body().string()));
                    }
                }
            }
        });
    }

    /**
     * 发起post请求
     * @param url Http URL
     * @param json Request content, the form of json
     * @param callback Response processing
     */
    public static void post(final String url, final String json, final HttpCallback callback) {
        // force is always false here, so posts always get the non-forced cache policy.
        enqueue(RequestFactory.build(url, json, false), callback);
    }
}
