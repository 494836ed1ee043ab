/*
 * Shows notifications the app generates itself, opening MainActivity in a fresh task, with the
 * text also stored as the "copy_writing" extra so an open can be reported. showNotification builds
 * the intent and chooses the big-picture builder when a bitmap is given, otherwise the plain one.
 * Each builder creates the PendingIntent, builds the notification and registers the local channel;
 * postNotification then posts it. Empty content is dropped. Unlike FcmNotifier it keeps no
 * counter: notification ids come from the clock and request codes from the message hash.
 */
package material.com.top.notification.local;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import material.com.top.R;
import material.com.top.app.BigFootApplication;
import material.com.top.ui.main.activity.MainActivity;

public class LocalNotifier {

    /**
     * Read from resources once, at class load, through the application singleton, which must
     * already exist by then.
     */
    private static final String channelId = BigFootApplication.getInstance().getString(R.string.local_notification_channel_id);
    private static final String channelName = BigFootApplication.getInstance().getString(R.string.local_notification_channel_name);
    private static final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    /**
     * title may be null, in which case the app name is shown; content must be non-empty or nothing
     * is posted; a non-null image selects the big-picture layout.
     */
    public static void showNotification(@NonNull Context context, @Nullable String title, @NonNull String content, @Nullable Bitmap image) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        // PushOpenReporter reads this key from the launch intent to report which text was opened.
        Bundle bundle = new Bundle();
        bundle.putString("copy_writing", content);
        intent.putExtras(bundle);
        Notification notification;
        if (image != null) {
            notification = buildBigPictureNotification(context, title, content, intent, image);
        } else {
            notification = buildNotification(context, title, content, intent);
        }
        postNotification(context, notification);
    }

    private static void postNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The id is the current time in milliseconds cut to its low 32 bits, so it can be
        // negative; notifications posted in different milliseconds get different ids and don't
        // replace each other.
        notificationManager.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * Builds the text-only notification; with FLAG_UPDATE_CURRENT, a second call for the same
     * message reuses the existing PendingIntent and overwrites its extras with this intent's.
     */
    private static Notification buildNotification(Context context, String title, String message, Intent intent) {
        // The request code is derived from the message, so notifications with different content
        // get their own PendingIntent and keep their own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setColor(context.getResources().getColor(R.color.colorPrimary))
                .setContentTitle(title == null ? context.getString(R.string.app_name) : title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(pendingIntent)
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later the channel must exist before postNotification posts, so it is
        // registered during every build; calling this again with the same id is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        return notification;
    }

    /**
     * Same request-code and channel handling as buildNotification, plus the bitmap as large icon
     * and expanded picture.
     */
    private static Notification buildBigPictureNotification(Context context, String title, String message, Intent intent, Bitmap image) {
        PendingIntent pendingIntent = PendingIntent.getActivity(context, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        if (image != null) {
            // The bitmap is the large icon in the collapsed view; bigLargeIcon(null) hides that
            // icon once expanded, leaving only the big picture.
            notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(title == null ? context.getString(R.string.app_name) : title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(image)//通知的图标
                    .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image).bigLargeIcon(null))//大图
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.drawable.ic_stat_ic_notification)
                    .setColor(context.getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(title == null ? context.getString(R.string.app_name) : title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(soundUri)
                    .setContentIntent(pendingIntent)
                    .build();
        }

        // As in buildNotification, the channel is registered before the notification reaches
        // postNotification.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        return notification;
    }
}
