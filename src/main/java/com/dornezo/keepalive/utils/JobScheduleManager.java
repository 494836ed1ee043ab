package com.dornezo.keepalive.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.dornezo.keepalive.AliveJobService;

/**
 * Schedules AliveJobService. From Android N a job runs once and AliveJobService schedules the
 * next one when it finishes; before N the job repeats by itself.
 */
public class JobScheduleManager {

    public static final int JOB_ID = 1000;

    public static final long JOB_INTERVAL = 120 * 1000L;

    private final Context context;

    private JobScheduleManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static JobScheduleManager getInstance(Context context) {
        return new JobScheduleManager(context);
    }

    /**
     * Replaces any pending job of the same id. JobScheduler exists from Lollipop on.
     */
    public void scheduleJob() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, new ComponentName(context, AliveJobService.class));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            builder.setMinimumLatency(JOB_INTERVAL);
        } else {
            builder.setPeriodic(JOB_INTERVAL);
        }
        jobScheduler.schedule(builder.build());
    }
}
