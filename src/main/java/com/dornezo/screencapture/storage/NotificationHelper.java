package com.dornezo.screencapture.storage;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dornezo.screencapture.R;

/**
 * Builds the recorder's notifications on the given channel, made here when it does not exist yet.
 */
public class NotificationHelper {
    private final Context context;
    private final String channelId;

    public NotificationHelper(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.recorder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * A tap opens contentIntent and removes the notification.
     */
    public Notification buildNotification(String title, String text, PendingIntent contentIntent) {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
    }
}
