/*
 * Sends requests asynchronously through one shared OkHttp client with 30-second connect, read and
 * write timeouts. post builds a network-only request via RequestBuilder, enqueues it and returns
 * at once. The result comes back later, on an OkHttp thread, as one ResponseCallback call.
 */
package com.dornezo.reporter.network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpClient {
    private static OkHttpClient client;

    static {
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection failures and timeouts arrive here as IOException.
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (callback != null) {
                    // A 2xx status passes the body text to onSuccess; any other status becomes a
                    // ReporterException holding the code and the body text. With a null callback
                    // the response is ignored.
                    if (response.isSuccessful()) {
                        callback.onSuccess(response.body().string());
                    } else {
                        if (callback != null) {
                            callback.onError(new ReporterException(
                                    response.code(), response.body().string()));
                        }
                    }
                }
            }
        });
    }

    public static void post(String url, String json, ResponseCallback callback) throws IOException {
        enqueue(RequestBuilder.build(url, json, false), callback);
    }
}
