package com.garsario.data.manager;

import com.garsario.data.bean.GameRecBean;
import com.garsario.data.source.GameRecSource.RecCallback;
import com.garsario.data.repository.cloud.ApiCallbacks;
import com.garsario.data.repository.cloud.GameMeApiException;

/**
 * Adapts an API callback to a RecCallback, re-posting every event through the manager's
 * main-thread handler.
 */
class SaveGameManager$1 implements ApiCallbacks.Callback<GameRecBean> {
    /**
     * Both fields must be set before any event arrives. Otherwise the posted runnable throws on
     * the main thread.
     */
    RecCallback val$callback;
    SaveGameManager val$manager;

    @Override
    public void onStart() {
        // Events are posted in arrival order, and the handler runs them in that order, so onStart
        // reaches the callback before the result.
        this.val$manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SaveGameManager$1.this.val$callback.onStart();
            }
        });
    }

    @Override
    public void onSuccess(final GameRecBean record) {
        this.val$manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SaveGameManager$1.this.val$callback.onSuccess(record);
            }
        });
    }

    @Override
    public void onError(final GameMeApiException e) {
        this.val$manager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                SaveGameManager$1.this.val$callback.onError(e);
            }
        });
    }
}
