package com.dornezo.reporter.database.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RetryCaller {

    /**
     * Calls the provider method up to four times. The first three attempts pause 3 ms after a null
     * result, and the fourth result is returned as is. Returns null when the resolver throws
     * IllegalArgumentException for the uri, or when an interrupt ends a pause; the interrupt status
     * is kept.
     */
    @Nullable
    public static Bundle callWithRetry(Context context, @NonNull Uri uri,
                                       @NonNull String method, @Nullable String extra, @Nullable Bundle extras){
        try {
            for (int i = 0; i < 3; i++) {
                    Bundle _bundle = context.getContentResolver().call(uri, method, extra, extras);
                    if (_bundle != null) {
                        return _bundle;
                    } else {
                        try {
                            Thread.sleep(3);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                            return null;
                        }
                    }
                }

                return context.getContentResolver().call(uri, method, extra, extras);

        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
