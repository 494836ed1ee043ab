/*
 * Uploads a captured radar-ring image to a fixed remote folder and, after a successful upload,
 * logs an analytics event with the capture's package, screen and ring fields. upload dispatches
 * the file through its own UploadDispatcher and reports the outcome via UploadCallback;
 * reportRadarData runs only on success, ahead of the callback.
 */
package com.garsario.capture_uploader.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.RadarData;
import com.garsario.capture_uploader.service.UploadService;
import com.garsario.capture_uploader.util.PathUtils;
import com.dornezo.libaws.UploadDispatcherFactory;
import com.dornezo.libaws.upload.UploadDispatcher;
import com.dornezo.libaws.client.UploadListener;
import com.dornezo.libaws.exception.UploadException;
import com.dornezo.libaws.model.UploadResult;
import com.dornezo.libaws.model.UploadTask;
import com.dornezo.libaws.s3.S3Helper;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;

public class RadarUploader implements Uploader<RadarData> {
    UploaderDatabase database;
    public UploadDispatcher uploader;

    public RadarUploader(Context context) {
        database = UploaderDatabase.getInstance(context);
        uploader = UploadDispatcherFactory.create(context, 1);
    }


    @Override
    public void upload(final RadarData radarData, final UploadCallback callback) {
        // Records with a null or empty path are skipped without calling the callback; unlike
        // MapUploader, the check is on the local path, not the URL.
        if (!TextUtils.isEmpty(radarData.getPath())) {
            Log.e(UploadService.TAG, "start upload pic, radarData.path = " + radarData.getPath());
            String filePath = "main_pubg_radar_ring_arg";
            // The folder equals the event name reportRadarData logs; the key's file part is the
            // path's last segment.
            UploadTask.Builder builder = new UploadTask.Builder(S3Helper.buildPath(filePath, PathUtils.getFileName(radarData.getPath())), radarData.getPath());
            uploader.dispatch(builder.build(), new UploadListener() {
                @Override
                public void onSuccess(UploadTask task, UploadResult result) {
                    // Reporting precedes the callback, so the event is logged before the caller
                    // hears of success.
                    reportRadarData(radarData);
                    callback.onComplete(true);
                    Log.e(UploadService.TAG, "finish upload pic, radarData.path = " + radarData.getPath() + result.url);
                }

                @Override
                public void onFailure(UploadTask task, UploadException exception) {
                    // Failure logs the exception text but passes only false to the callback.
                    Log.e(UploadService.TAG, "fail upload pic, radarData.path = " + radarData.getPath() + exception.toString());
                    callback.onComplete(false);
                }

                @Override
                public void onProgress(UploadTask task, int progress) {

                }
            });
        }
    }

    /**
     * Every value is a string taken from the record; pid is the file name, matching the last
     * segment of the uploaded key.
     */
    private void reportRadarData(RadarData radarData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pkg", radarData.getPkg());
        map.put("pkgVer", radarData.getPkgVer());
        map.put("pid", PathUtils.getFileName(radarData.getPath()));
        map.put("pw", radarData.getPw());
        map.put("ph", radarData.getPh());
        map.put("density", radarData.getDensity());
        map.put("direction", radarData.getDirection());
        map.put("ring_x", radarData.getRingX());
        map.put("ring_y", radarData.getRingY());
        map.put("ring_len", radarData.getRingLen());

        FirstStartStats.logEventMap("main_pubg_radar_ring_arg", map);
        Log.e(UploadService.TAG, "finish upload map Data, mapData.path = " + radarData.getPath());
    }
}
