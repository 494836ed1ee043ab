package com.garsario.data.source;

import com.garsario.data.bean.GameRecBean;
import com.garsario.data.repository.cloud.GameMeApiException;

/**
 * Source of game recommendations.
 */
public interface GameRecSource {

    /**
     * Receives one recommendation request's events on the main thread.
     */
    interface RecCallback {
        void onStart();

        void onSuccess(GameRecBean record);

        void onError(GameMeApiException e);
    }
}
