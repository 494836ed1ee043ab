/*
 * A WorkManager job that posts one reminder notification and logs it. doWork calls
 * postDailyNotification, which picks the morning text and image before noon and the afternoon ones
 * otherwise. It shows them through LocalNotifier, then records a "main_push_send" event with the
 * same text and the minute it ran. That event pairs with the "main_push_open" event
 * PushOpenReporter logs when such a notification's intent is passed to it.
 */
package material.com.top.notification.work;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dornezo.report.FirstStartStats;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import material.com.top.R;
import material.com.top.notification.local.LocalNotifier;

public class NotificationWorker extends Worker {

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters workerParameters) {
        super(context, workerParameters);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        Log.d("worker-->", "doWork");
        postDailyNotification();
        // Always reports success, so WorkManager never retries this job.
        return ListenableWorker.Result.success();
    }

    private void postDailyNotification() {
        String msg;
        Bitmap bitmap = null;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        int amPm = cal.get(Calendar.AM_PM);

        // The choice follows the time at which the job runs, not its target slot: delays end at
        // 10:00 or 17:00, but a delay clamped to 0 runs at once in whichever half of the day it
        // is.
        if (amPm == Calendar.AM) {
            msg = getApplicationContext().getString(R.string.notification_content_weekend);
            bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.image_notification_morning);
        } else {
            msg = getApplicationContext().getString(R.string.notification_content_workday);
            bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.image_notification_afternoon);
        }
        // No title is passed, so the app name is shown; if the bitmap fails to decode it is null
        // and LocalNotifier uses the plain layout.
        LocalNotifier.showNotification(getApplicationContext(), null, msg, bitmap);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("copy_writing", msg);
        // Minute precision in the default time zone, the same format PushOpenReporter uses.
        hashMap.put("push_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
        FirstStartStats.logEventMap("main_push_send", hashMap);
    }

}
