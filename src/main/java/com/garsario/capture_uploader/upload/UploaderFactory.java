/*
 * Returns a lazily created, cached uploader for an UploadRecord's type: MapUploader for 1,
 * RadarUploader for 2, null for any other type. Each uploader is built once with the first
 * caller's context and reused afterwards.
 */
package com.garsario.capture_uploader.upload;

import android.content.Context;

import com.garsario.capture_uploader.database.entity.UploadRecord;

public class UploaderFactory {
    private static MapUploader mapUploader;
    private static RadarUploader radarUploader;

    public static Uploader getUploader(Context context, UploadRecord data) {
        // Record type: 1 = map data, 2 = radar data
        switch (data.getType()) {
            case 1:
                if (mapUploader == null) {
                    mapUploader = new MapUploader(context);
                }
                return mapUploader;
            case 2:
                if (radarUploader == null) {
                    radarUploader = new RadarUploader(context);
                }
                return radarUploader;
            default:
                return null;
        }

    }
}
