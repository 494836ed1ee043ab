/*
 * Declares a generic callback that hears of a start, then a success with data or an error.
 */
package com.garsario.data.repository.cloud;

public interface ApiCallbacks {
    interface Callback<T> {
        void onStart();
        void onSuccess(T data);
        void onError(GameMeApiException e);
    }
}
