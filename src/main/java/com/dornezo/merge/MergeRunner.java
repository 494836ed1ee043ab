/*
 * Runs VideoAudioMerger.merge on a background pool and reports the outcome on the main thread. The
 * output name joins the two input file names as "muxer_<video>_<audio>", and RecorderUtils builds
 * its path. Success passes status 1 with the output path. A missing video gives -1, a missing
 * audio file gives -2, and a failed or throwing merge gives -3; every failure passes a null file.
 */
package com.dornezo.merge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.garsario.data.util.RecorderUtils;
import com.dornezo.media.VideoAudioMerger;

import java.io.File;

import material.com.base.util.ThreadPool;

/**
 * 视频音频合成类
 */
public final class MergeRunner {

    public interface Callback {
        void onResult(int status, String file);
    }

    public Context context;
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever pool thread did
     * the work.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    public MergeRunner(Context context) {
        this.context = context;
    }

    public void startMerge(String video, String audio, Callback onSuccess, Callback onFailure) {
        // Returns at once; doMerge takes the same arguments in a different order, so keep each
        // callback in its matching position.
        ThreadPool.execute(() -> doMerge(video, onFailure, audio, onSuccess));
    }

    private void doMerge(String video, Callback onFailure, String audio, Callback onSuccess) {

        // Video is checked before audio, so when both files are missing only -1 is reported.
        if (!new File(video).exists()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFailure != null)
                        onFailure.onResult(-1, null);
                }
            });
            return;
        }

        if (!new File(audio).exists()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFailure != null)
                        onFailure.onResult(-2, null);
                }
            });
            return;
        }

        try {
            // lastIndexOf gives -1 when there is no slash, so substring starts at 0; "/a/v.mp4"
            // and "b.aac" give "muxer_v.mp4_b.aac".
            String merge_video = String.format("muxer_%s_%s", video.substring(video.lastIndexOf("/") + 1), audio.substring(audio.lastIndexOf("/") + 1));

            final String outpath = RecorderUtils.buildVideoPath(context.getApplicationContext(), merge_video);
            if (VideoAudioMerger.merge(video, audio, outpath)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Null callbacks are allowed and are skipped.
                        if (onSuccess != null)
                            onSuccess.onResult(1, outpath);
                    }
                });
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (onFailure != null)
                            onFailure.onResult(-3, null);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (onFailure != null)
                        onFailure.onResult(-3, null);
                }
            });
        }
    }

}
