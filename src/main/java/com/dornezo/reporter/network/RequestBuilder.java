/*
 * Builds OkHttp requests: a JSON POST when the body text is non-empty, plus a cache policy chosen
 * by enableCache.
 */
package com.dornezo.reporter.network;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class RequestBuilder {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    public static Request build(String url, String json, boolean enableCache) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // A null or empty json leaves the builder's default GET with no body.
        if (!TextUtils.isEmpty(json)) {
            builder.post(RequestBody.create(JSON_MEDIA_TYPE, json));
        }

        if (enableCache) {
            builder.cacheControl(CacheControl.FORCE_CACHE);
        } else {
            // HttpClient always passes false, so every request goes to the network.
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        return builder.build();

    }
}
