package com.dornezo.libaws.upload;

import com.dornezo.libaws.client.UploadListener;
import com.dornezo.libaws.exception.UploadException;
import com.dornezo.libaws.model.UploadResult;
import com.dornezo.libaws.model.UploadTask;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the storage server in the background: each task's local file is PUT under its
 * key, and the server serves it back from the same URL.
 */
public class UploadDispatcher {
    private static final String ENDPOINT = "http://storage.example/";

    private final OkHttpClient client = new OkHttpClient();
    private final ThreadPoolExecutor executor;

    public UploadDispatcher(int threads) {
        executor = new ThreadPoolExecutor(threads, threads, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads end, so an unused dispatcher holds none.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the upload and returns at once. The listener, which may be null, is called on the
     * upload thread.
     */
    public void dispatch(final UploadTask task, final UploadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(task, listener);
            }
        });
    }

    private void upload(UploadTask task, UploadListener listener) {
        String url = HttpUrl.get(ENDPOINT).newBuilder().addPathSegments(task.getKey()).build().toString();
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), new File(task.getLocalPath())))
                .build();
        UploadException failure = null;
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                failure = new UploadException("storage answered " + response.code() + " for " + url);
            }
        } catch (IOException e) {
            failure = new UploadException(e);
        }
        if (listener == null) {
            return;
        }
        if (failure != null) {
            listener.onFailure(task, failure);
        } else {
            listener.onProgress(task, 100);
            listener.onSuccess(task, new UploadResult(url));
        }
    }
}
