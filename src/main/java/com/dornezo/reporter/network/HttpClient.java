package com.dornezo.reporter.network;

import java.io.EOFException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

public class HttpClient {
    private static OkHttpClient client;

    static {
        client = new OkHttpClient.Builder()
                .O000000o(30, TimeUnit.SECONDS)
                .O00000Oo(30, TimeUnit.SECONDS)
                .O00000o0(30, TimeUnit.SECONDS)
                .build();
    }

    private static void enqueue(Request request, final ResponseCallback callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
                if (callback != null) {
                    if (response.O00000o()) {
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
