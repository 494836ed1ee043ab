package com.dornezo.reporter.network;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class RequestBuilder {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.O000000o("application/json; charset=utf-8");

    public static Request build(String url, String json, boolean enableCache) {
        Request.Builder builder = new Request.Builder();
        builder.O000000o(url);
        if (!TextUtils.isEmpty(json)) {
            builder.O000000o(RequestBody.create(JSON_MEDIA_TYPE, json));
        }

        if (enableCache) {
            builder.cacheControl(CacheControl.O00000Oo);
        } else {
            builder.cacheControl(CacheControl.O000000o);
        }

        return builder.build();

    }
}
