/*
 * Provides blocking OkHttp helpers that send a GET or a form-encoded POST and return the response
 * body as text. They return null on a non-2xx status or an IOException. Each call builds a new
 * OkHttpClient and URL-encodes keys and values through encode. Because the call blocks, Android
 * requires it to run off the main thread.
 */
package com.garsario.data.config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {
    // 网络请求工具
    private static String TAG =HttpUtil.class.getSimpleName();
    private final static MediaType formMediaType = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    /**
     * Appends params as a query string, starting with '?' if the URL has none and with '&'
     * otherwise. Each pair gets a trailing '&' that the substring then drops, so "/p?x=1" with
     * {a:"b c"} becomes "/p?x=1&a=b+c". Null or empty params leave the URL unchanged.
     */
    public static String get(String url, Map<String, String> params) {

        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder(url);
            if (url.indexOf('?') < 0) {
                sb.append("?");
            } else {
                sb.append("&");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
            }
            url = sb.substring(0, sb.length() - 1);
        }
        // This client uses 60-second connect and write timeouts and a 100-second read timeout.
        Call call = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(100, TimeUnit.SECONDS)
                .build()
                .newCall(new Request.Builder()
                        .url(url)
                        .build());
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                String ret = response.body().string();
                return ret;
            }
            // Only unsuccessful responses reach this close. On success, body().string() reads the
            // body and closes it.
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String post(String url, Map<String, String> params) {

        StringBuilder sb = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(encode(entry.getKey())).append("=").append(encode(entry.getValue())).append("&");
            }
        }

        RequestBody body = null;
        // Any single param adds at least "=&", so the length is above 1 whenever params were
        // given; the trailing '&' is then deleted.
        if (sb.length() > 1) {
            String content = sb.deleteCharAt(sb.length() - 1).toString();
            body = RequestBody.create(formMediaType, content);
        }
        if (body == null) {

            // With no params the request still posts an empty body with no content type, because
            // post needs a non-null body.
            body = RequestBody.create(null, new byte[0]);
        }
        Request request = new Request.Builder()
                .post(body)
                .url(url)
                .build();

        //创建Call
        Call call = new OkHttpClient.Builder()
                .build()
                .newCall(request);
        try {
            Response response = call.execute();
            if (response.isSuccessful()) {
                String ret = response.body().string();
                return ret;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String encode(String s) {
        try {
            // String.valueOf turns a null key or value into the text "null" instead of failing.
            // Every Java platform supports UTF-8, so the catch is not expected to run.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

}
