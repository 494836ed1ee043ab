/*
 * Builds file paths under a "Bigfoot" folder on external storage, falling back to the data
 * directory when external storage is not mounted, and asks a recorder service to save a finished
 * video to the gallery. getBaseDir creates the folder if it is missing before buildVideoPath
 * appends a timestamped file name to it.
 */
package com.garsario.data.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import material.com.base.app.BaseApplication;

public class RecorderUtils {

    /**
     * Each constant ends with a separator, so a file name can be appended to it directly.
     */
    final static String BASE_DIR = "Bigfoot" + File.separator;
    final static String SCREENSHOT_DIR = BASE_DIR + "screenshots" + File.separator;
    final static String RECORDER_DIR = BASE_DIR + "recorder" + File.separator;
    
    /**
     * The returned path has no trailing separator; getBaseDir adds one.
     */
    public static String getStorageRoot(Context context){
        String rootPath = "";
        if(isExternalStorageMounted()){
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else{
            rootPath = Environment.getDataDirectory().getAbsolutePath();
        }
        return rootPath;
    }

    static String getBaseDir(Context context) {
        StringBuffer sb = new StringBuffer(getStorageRoot(context));
        sb.append(File.separator);
        sb.append(BASE_DIR);
        File path = new File(sb.toString());
        if(!path.exists()){
            // mkdirs also creates any missing parent folders.
            path.mkdirs();
        }
        return sb.toString();
    }

    public static String buildVideoPath(Context context, String prefix){
        // With prefix "clip" this gives <base>/clip_yyyy-MM-dd-HH-mm-ss.mp4. "HH" is the 24-hour
        // field, and two calls in the same second get the same name.
        String format = "yyyy-MM-dd-HH-mm-ss";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(format);
        String timeStr = sdf.format(new Date());
        // getBaseDir already ends with a separator, so the prefix follows it directly.
        StringBuffer sb = new StringBuffer(getBaseDir(context));
        sb.append(prefix);
        sb.append("_");
        sb.append(timeStr);
        sb.append(".mp4");
        return sb.toString();
    }

    public static void sendSaveToGallery(String path) {
        String pkgName = BaseApplication.getInstance().getPackageName();
        ComponentName componentName = new ComponentName(pkgName,
                "com.dornezo.screencapture.RecorderStatusService");
        // The action string and the "file" extra are what the target service receives. The
        // component is fixed to a class inside this app's own package.
        Intent intent = new Intent("recorder_save_video_to_gallery");
        intent.setComponent(componentName);
        intent.putExtra("file", path);
        BaseApplication.getInstance().startService(intent);
    }

    public static boolean isExternalStorageMounted(){
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as mounted. Storage mounted read-only reports
        // MEDIA_MOUNTED_READ_ONLY instead, so getStorageRoot falls back to the data directory in
        // that case.
        return state.equals(Environment.MEDIA_MOUNTED);

    }
}
