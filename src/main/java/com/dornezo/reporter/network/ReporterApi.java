/*
 * Wraps HttpClient posting in a three-step callback: onStart on the calling thread, then onError
 * or onSuccess later. postJson hands the work to ExecutorManager, whose delegate may delay it by
 * env milliseconds, while postJsonNoDelay always uses the shared FixedThreadExecutor pool. Apart
 * from that the two methods do the same thing.
 */
package com.dornezo.reporter.network;

import java.io.IOException;

import com.dornezo.reporter.network.executor.ExecutorManager;
import com.dornezo.reporter.network.executor.FixedThreadExecutor;
import com.dornezo.reporter.util.LogUtils;

public class ReporterApi {
    static public void postJson(final String url, final String json, final ApiCallback callback) {
        LogUtils.logLong("ReporterApi","postJson-start-"+json);
        // onStart runs before the task is queued, so ReporterImpl can save the event before any
        // network result.
        if (callback != null) callback.onStart();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // This only enqueues the call and returns, so the executor thread is freed at
                    // once; the result arrives on an OkHttp thread.
                    HttpClient.post(url, json, new ResponseCallback() {
                        @Override
                        public void onError(Exception e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onSuccess(Object response) {
                            LogUtils.logLong("ReporterApi","success-"+response);
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }

                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    // An IOException thrown while building or enqueuing is passed to the same
                    // onError path as a network failure.
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        };

        // ExecutorManager chooses its delegate from the config on first use, so using it before
        // init makes it keep the fixed pool.
        ExecutorManager.getInstance().execute(runnable);
    }
    static public void postJsonNoDelay(final String url, final String json, final ApiCallback callback) {
        LogUtils.logLong("ReporterApi","postJsonNoDelay-start"+json);
        if (callback != null) callback.onStart();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient.post(url, json, new ResponseCallback() {
                        @Override
                        public void onError(Exception e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onSuccess(Object response) {
                            LogUtils.logLong("ReporterApi","success-"+response);
                            if (callback != null) {
                                callback.onSuccess(response);
                            }
                        }

                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        };

        // Skips any env delay.
        FixedThreadExecutor.getInstance().execute(runnable);
    }
    /**
     * Raw types are used at the call sites, so T is not checked; in practice onSuccess receives
     * the response body as a String.
     */
    public interface ApiCallback<T> {
        void onStart();
        void onError(Exception e);
        void onSuccess(T data);
    }

}
