package com.garsario.data.repository.cloud.http;

import android.text.TextUtils;

import okhttp3.CacheControl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * <p>Building Request and configuring cache policy
 * @see #build build a request of specified url and json body
 */
class RequestFactory {
    /**
     * Every body is sent as UTF-8 JSON.
     */
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * <p>Building the request object
     * @param url Http URL
     * @param json Request content, the form of json
     * @param force Whether to use {@link CacheControl#FORCE_CACHE} instead of {@link CacheControl#FORCE_NETWORK}
     * @return an instance of Request object
     * @see #JSON_TYPE set media type of json json/application
     */
    public static Request build(String url, String json, boolean force) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        // A null or empty json attaches no body at all.
        if (!TextUtils.isEmpty(json)) {
            RequestBody body = RequestBody.create(JSON_TYPE, json);
            builder.post(body);
        }

        // force picks between the two CacheControl constants. Neither is inspected further here.
        if (force) {
            builder.cacheControl(CacheControl.FORCE_CACHE);
        } else {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }

        return builder.build();
    }
}
