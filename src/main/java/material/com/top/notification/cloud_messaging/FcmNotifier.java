/*
 * Turns a received Firebase Cloud Messaging message into a system notification that opens
 * MainActivity in a fresh task. showRemoteMessage builds the launch intent and copies each
 * data-payload entry into its extras. buildNotification wraps the intent in a PendingIntent and
 * registers the channel, then postNotification shows the result. Messages without a notification
 * payload are dropped. A static counter shared by the two private steps supplies both the request
 * code and the notification id.
 */
package material.com.top.notification.cloud_messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import material.com.top.R;
import material.com.top.app.BigFootApplication;
import material.com.top.ui.main.activity.MainActivity;

public class FcmNotifier {

    /**
     * buildNotification reads this as the PendingIntent request code, then postNotification posts
     * under the same value and increments it, so the two calls must stay in that order; it
     * restarts at 0 in each process.
     */
    private static int notificationId = 0;

    /**
     * Read from resources once, at class load, through the application singleton, which must
     * already exist by then.
     */
    private static final String channelId = BigFootApplication.getInstance().getString(R.string.push_notification_channel_id);
    private static final String channelName = BigFootApplication.getInstance().getString(R.string.push_notification_channel_name);
    private static final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    public static void showRemoteMessage(Context context, RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Map<String, String> map = remoteMessage.getData();
        // Entries become string extras so the opened activity can read them, for example the
        // copy_writing key that PushOpenReporter looks for.
        if (map != null && map.size() > 0) {
            Log.e("firebase", map.toString());
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            intent.putExtras(bundle);
        }
        postNotification(context, buildNotification(context, notification, intent));
    }

    private static void postNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Post-increment: the first message uses id 0, the next id 1, so later messages within one
        // process don't replace earlier ones.
        notificationManager.notify(notificationId++, notification);
    }

    private static Notification buildNotification(Context context, RemoteMessage.Notification notification, Intent intent) {
        // FLAG_ONE_SHOT lets this PendingIntent fire once; since the request code follows the
        // counter, each message gets its own PendingIntent and keeps its own extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notificationId,
                intent,
                PendingIntent.FLAG_ONE_SHOT);

        Notification builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_stat_ic_notification)//设置状态栏中的小图片
                .setColor(context.getResources().getColor(R.color.colorPrimary))//设置通知图标的背景色
                .setContentTitle(notification.getTitle() != null ? notification.getTitle() : context.getString(R.string.app_name)) //设置下拉列表中的标题
                .setContentText(notification.getBody())//设置下拉列表中的内容
                .setAutoCancel(true)//点击告知栏中的通知便签后，该通知便签自动消失
                .setSound(soundUri)
                .setContentIntent(pendingIntent)//设置PendingIntent
                .build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On Android 8.0 and later a notification only shows if its channel exists, so the channel
        // is registered here, before postNotification posts; calling this again with the same id
        // is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_DEFAULT);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        return builder;
    }
}
