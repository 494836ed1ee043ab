/*
 * Schedules the two local reminder notifications once for the app's stored data. The first call
 * finds the "key_first_start_about_notification" preference still at its default of true, sets it
 * to false, and enqueues two one-time NotificationWorker jobs. Their delays are the next slot and
 * the slot after it, as computed by NotificationDelay. Later calls return at once.
 */
package material.com.top.notification.work;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

import material.com.base.util.PrefsUtils;
import material.com.top.app.BigFootApplication;
import material.com.top.notification.local.NotificationDelay;

public class NotificationScheduler {
    private static volatile NotificationScheduler instance;

    /**
     * Double-checked locking: the volatile field makes the instance built inside the lock visible
     * to threads that skip the lock.
     */
    public static NotificationScheduler getInstance() {
        if (instance == null) {
            synchronized (NotificationScheduler.class) {
                if (instance == null) {
                    instance = new NotificationScheduler();
                }
            }
        }
        return instance;
    }

    public void scheduleNotifications() {
        if (!PrefsUtils.getBoolean(BigFootApplication.getInstance(), "key_first_start_about_notification", true)) {
            return;
        }
        // The flag is written before the work is enqueued, so no later call enqueues a second
        // pair.
        PrefsUtils.putBoolean(BigFootApplication.getInstance(), "key_first_start_about_notification", false);
        OneTimeWorkRequest firstNotificationWork = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(NotificationDelay.minutesUntilNextSlot(), TimeUnit.MINUTES)
                .build();
        OneTimeWorkRequest afterNotificationWork = new OneTimeWorkRequest.Builder(NotificationWorker.class)
                .setInitialDelay(NotificationDelay.minutesUntilSlotAfterNext(), TimeUnit.MINUTES)
                .build();
        // The two requests are independent; both delays are measured from this moment, not from
        // each other.
        WorkManager.getInstance().enqueue(firstNotificationWork);
        WorkManager.getInstance().enqueue(afterNotificationWork);
    }


}
