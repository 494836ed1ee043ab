package com.dornezo.libaws.client;

import com.dornezo.libaws.exception.UploadException;
import com.dornezo.libaws.model.UploadResult;
import com.dornezo.libaws.model.UploadTask;

/**
 * Told on the upload thread how a dispatched task ended.
 */
public interface UploadListener {
    void onSuccess(UploadTask task, UploadResult result);

    void onFailure(UploadTask task, UploadException exception);

    /** Percent of the file sent. */
    void onProgress(UploadTask task, int progress);
}
