/*
 * Uploads a captured map image file to remote storage and, once the upload succeeds, logs an
 * analytics event carrying the capture's metadata. upload picks a remote folder from the map type,
 * dispatches the file through its UploadDispatcher and reports the outcome through UploadCallback.
 * reportMapData runs only on success, before the callback, and picks its event name from the same
 * map type.
 */
package com.garsario.capture_uploader.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garsario.capture_uploader.database.UploaderDatabase;
import com.garsario.capture_uploader.database.entity.MapData;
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

public class MapUploader implements Uploader<MapData> {
    UploaderDatabase database;
    public UploadDispatcher uploader;

    public MapUploader(Context context) {
        database = UploaderDatabase.getInstance(context);
        uploader = UploadDispatcherFactory.create(context, 1);
    }


    @Override
    public void upload(final MapData mapData, final UploadCallback callback) {
        // Only records without a URL are uploaded; for any other record the method returns without
        // dispatching and without calling the callback.
        if (TextUtils.isEmpty(mapData.getUrl())) {
            Log.e(UploadService.TAG, "start upload pic, mapData.path = " + mapData.getPath());
            // Upload folder depends on the map type
            String filePath = "mapdata";
            // A type outside 0 to 5 keeps the "mapdata" folder; each listed type uses the same
            // name as the event reportMapData logs for it.
            if (mapData.getMapType() == 1) {
                filePath = "main_pubg_map_pos_arg";
            } else if (mapData.getMapType() == 5) {
                filePath = "main_pubg_small_map_pos_arg";
            } else if (mapData.getMapType() == 2) {
                filePath = "main_pubg_map_class_arg";
            } else if (mapData.getMapType() == 3) {
                filePath = "main_pubg_start_arg";
            } else if (mapData.getMapType() == 0) {
                filePath = mapData.getEventName();
            } else if (mapData.getMapType() == 4) {
                filePath = "main_pubg_end_arg";
            }
            // The remote key is built from the folder and the path's last segment, e.g.
            // "/sdcard/cap/a1.png" gives "a1.png"; the second argument is the local file to send.
            UploadTask.Builder builder = new UploadTask.Builder(S3Helper.buildPath(filePath, PathUtils.getFileName(mapData.getPath())), mapData.getPath());
            uploader.dispatch(builder.build(), new UploadListener() {
                @Override
                public void onSuccess(UploadTask task, UploadResult result) {
                    // The event is logged before the callback, so it is already reported when the
                    // caller sees success.
                    reportMapData(mapData);
                    callback.onComplete(true);
                    Log.e(UploadService.TAG, "finish upload pic, mapData.path = " + mapData.getPath() + "----url=" + result.url);
                }

                @Override
                public void onFailure(UploadTask task, UploadException exception) {
                    // Failures skip the analytics report and pass no exception detail to the
                    // callback.
                    callback.onComplete(false);
                }

                @Override
                public void onProgress(UploadTask task, int progress) {

                }
            });
        }
    }

    /**
     * Builds a string map of common fields (file name, gid, size, density, direction) plus
     * type-specific fields, then logs it under the event name for the map type.
     */
    private void reportMapData(MapData mapData) {
        HashMap<String, String> map = new HashMap<>();
        map.put("pid", PathUtils.getFileName(mapData.getPath()));
        map.put("gid", mapData.getGid());
        map.put("pw", mapData.getPw());
        map.put("ph", mapData.getPh());
        map.put("density", mapData.getDensity());
        map.put("direction", mapData.getDirection());
        // Types 1 and 5 carry pid2 and both position fields; they differ only in event name.
        if (mapData.getMapType() == 1) {
            map.put("pid2", mapData.getPid2());
            map.put("ppos", mapData.getPpos());
            map.put("ppos2", mapData.getPpos2());

            FirstStartStats.logEventMap("main_pubg_map_pos_arg", map);
        } else if (mapData.getMapType() == 5) {
            map.put("pid2", mapData.getPid2());
            map.put("ppos", mapData.getPpos());
            map.put("ppos2", mapData.getPpos2());

            FirstStartStats.logEventMap("main_pubg_small_map_pos_arg", map);
        } else if (mapData.getMapType() == 2) {
            map.put("pid2", mapData.getPid2());
            map.put("pclass", mapData.getPclass());
            map.put("pclass2", mapData.getPclass2());

            FirstStartStats.logEventMap("main_pubg_map_class_arg", map);
        } else if (mapData.getMapType() == 3) {
            // Types 3 and 4 add only the detected object.
            map.put("detected_obj", mapData.getDetectedObj());
            FirstStartStats.logEventMap("main_pubg_start_arg", map);
        } else if (mapData.getMapType() == 4) {
            map.put("detected_obj", mapData.getDetectedObj());
            FirstStartStats.logEventMap("main_pubg_end_arg", map);
        } else if (mapData.getMapType() == 0) {
            // For a type outside 0 to 5 no event is logged, yet the line below still logs
            // completion.
            FirstStartStats.logEventMap(mapData.getEventName(), map);
        }
        Log.e(UploadService.TAG, "finish upload map Data, mapData.path = " + mapData.getPath());
    }
}
