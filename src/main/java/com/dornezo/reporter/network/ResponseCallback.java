/*
 * Receives either the successful response body or the error.
 */
package com.dornezo.reporter.network;

public interface ResponseCallback<T> {
    void onError(Exception e);
    void onSuccess(T response);
}
