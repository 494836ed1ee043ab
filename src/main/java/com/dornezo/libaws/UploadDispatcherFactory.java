package com.dornezo.libaws;

import android.content.Context;

import com.dornezo.libaws.upload.UploadDispatcher;

/**
 * Entry point of the upload library.
 */
public class UploadDispatcherFactory {

    /**
     * A dispatcher that uploads on the given number of background threads; 1 uploads the tasks
     * one after another in the order dispatched.
     */
    public static UploadDispatcher create(Context context, int threads) {
        return new UploadDispatcher(threads);
    }
}
