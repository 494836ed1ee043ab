/*
 * Started-only service that finishes off a recording's output file: static helpers send it one of
 * three actions with a file path, and onStartCommand makes the file visible to the media library,
 * posts a completion notification, or deletes the file. A MediaScannerConnection opened in
 * onCreate and closed in onDestroy lives as long as the service, and each scan request also sends
 * a scan broadcast for the same path. Every step runs in its own try/catch, so a failure in one
 * step still lets the later steps of the same request run.
 */
package com.dornezo.screencapture;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.annotation.Nullable;

import java.io.File;

import com.dornezo.screencapture.storage.NotificationHelper;
import material.com.base.util.FileUtils;
import material.com.base.app.BaseApplication;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class RecorderStatusService extends Service {
    /**
     * Held for the service's lifetime and created with no client, so scan completions are not
     * reported back to this class.
     */
    private MediaScannerConnection scanner;

    /**
     * Builds an explicit intent that names this class inside the app's own package, so only this
     * service receives it; the action string must match the one tested in onStartCommand.
     */
    public static void sendAutoStopNotification(String file) {
        String pkg = BaseApplication.getInstance().getPackageName();
        ComponentName cn = new ComponentName(pkg, RecorderStatusService.class.getName());
        Intent service = new Intent("recorder_auto_stop_notification");
        service.setComponent(cn);
        service.putExtra("file", file);
        BaseApplication.getInstance().startService(service);
    }

    /**
     * Asks the service to register a finished file with the media library without posting any
     * notification.
     */
    public static void sendSaveToGallery(String file) {
        String pkg = BaseApplication.getInstance().getPackageName();
        ComponentName cn = new ComponentName(pkg, RecorderStatusService.class.getName());
        Intent service = new Intent("recorder_save_video_to_gallery");
        service.setComponent(cn);
        service.putExtra("file", file);
        BaseApplication.getInstance().startService(service);
    }

    /**
     * Asks the service to remove a file from storage; the path travels in the "file" extra
     * unchanged.
     */
    public static void sendDeleteFailedFile(String file) {
        String pkg = BaseApplication.getInstance().getPackageName();
        ComponentName cn = new ComponentName(pkg, RecorderStatusService.class.getName());
        Intent service = new Intent("recorder_delete_failed_file");
        service.setComponent(cn);
        service.putExtra("file", file);
        BaseApplication.getInstance().startService(service);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only, so callers reach it through startService,
        // as the static helpers do.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        scanner = new MediaScannerConnection(this, null);
        // connect() binds asynchronously, so scans requested right after creation depend on the
        // connection having come up; the broadcast in each branch requests the same scan by
        // another route.
        scanner.connect();
    }

    /**
     * Passes an explicit MIME type so the scanner classifies the file as MP4 video or JPEG image;
     * both current callers pass true.
     */
    private void scanMediaFile(String path, boolean isVideo) {
        if (scanner != null) {
            if (isVideo) {
                scanner.scanFile(path, "video/mp4");
            } else {
                scanner.scanFile(path, "image/jpeg");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.disconnect();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A null action matches none of the equalsIgnoreCase tests, so the request is ignored.
            String action = intent.getAction();
            if ("recorder_auto_stop_notification".equalsIgnoreCase(action)) {
                // Declared outside the try so the broadcast step below can reuse the path even if
                // the scan throws.
                String file = null;
                try {
                    file = intent.getStringExtra("file");
                    scanMediaFile(file, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    NotificationHelper notificationHelper = new NotificationHelper(this,
                            "com.dornezo.bigfoot.recorder");
                    Intent galleryIntent = new Intent();
                    // Picks what tapping the notification opens: below KitKat a generic content
                    // chooser for images, otherwise a picker over the shared image collection,
                    // which replaces the first Intent.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
                        galleryIntent.setType("image/*");
                    } else {
                        galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media
                                .EXTERNAL_CONTENT_URI);
                        galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                    }
                    // Request code 0 together with FLAG_CANCEL_CURRENT cancels any earlier pending
                    // intent for the same request and issues a fresh one.
                    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, galleryIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    Notification nb = notificationHelper
                            .buildNotification(getResources().getString(R.string.auto_save_video_msg), "", contentIntent);
                    NotificationManager manager = (NotificationManager) getSystemService(Context
                            .NOTIFICATION_SERVICE);
                    // A fixed id means a second auto-stop replaces the earlier notification
                    // instead of adding another.
                    manager.notify(250, nb);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // With a null path, new File throws NullPointerException; the catch below
                    // absorbs it, so the request ends without a broadcast.
                    File f = new File(file);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("recorder_save_video_to_gallery".equalsIgnoreCase(action)) {
                String file = null;
                try {
                    file = intent.getStringExtra("file");
                    scanMediaFile(file, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    File f = new File(file);
                    Uri contentUri = Uri.fromFile(f);
                    mediaScanIntent.setData(contentUri);
                    sendBroadcast(mediaScanIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if ("recorder_delete_failed_file".equalsIgnoreCase(action)) {
                try {
                    String file = intent.getStringExtra("file");
                    File f = new File(file);
                    FileUtils.deleteFile(f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
