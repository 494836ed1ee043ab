package com.garsario.data.repository.cloud.http;

/**
 * <p>Simple interface of response processing
 * @param <T> The type of body
 */
public interface HttpCallback<T> {
    /**
     * Callback for unsuccessful request
     * @param e Requesting exception
     */
    void onFailure(Exception e);

    /**
     * Callback for successful request
     * @param data Response body of generic <i>T</i> type
     */
    void onSuccess(T data);
}
