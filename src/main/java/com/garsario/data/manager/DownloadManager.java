package com.garsario.data.manager;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * Downloads files into folders of the app's files directory. A download runs in the background,
 * one at a time: download returns at once, and its callback is called when the download ends.
 */
public class DownloadManager {

    private static volatile DownloadManager instance;
    private final Context context;
    private final OkHttpClient client = new OkHttpClient();

    public interface DownloadCallback {
        void onFail(String url);

        /**
         * @param localUrl the path of the downloaded file
         */
        void onSuccess(String url, String localUrl);
    }

    private DownloadManager(Context context) {
        this.context = context;
        client.dispatcher().setMaxRequests(1);
    }

    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Stores the file under &lt;files dir&gt;&lt;subDir&gt; with the last segment of the URL as its
     * name, replacing a file of that name.
     */
    public void download(final String url, String subDir, final DownloadCallback callback) {
        File dir = new File(context.getFilesDir(), subDir);
        dir.mkdirs();
        final File file = new File(dir, Uri.parse(url).getLastPathSegment());
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                callback.onFail(url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response body = response) {
                    if (!body.isSuccessful()) {
                        callback.onFail(url);
                        return;
                    }
                    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                        sink.writeAll(body.body().source());
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                callback.onSuccess(url, file.getAbsolutePath());
            }
        });
    }
}
