package com.dornezo.keepalive;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.logging.core.Logger;
import com.dornezo.keepalive.starter.KeepAliveLauncher;
import com.dornezo.keepalive.utils.JobScheduleManager;
import com.dornezo.keepalive2.AppPrefs;

import java.util.Iterator;
import java.util.List;

import material.com.base.app.BaseApplication;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {

    private static volatile Service runningService;

    HandlerThread handlerThread;
    Handler handler;

    public static boolean isRunning() {
        return runningService != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("AliveJobService", "onCreate");
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.log("AliveJobService", "onStartJob");
        stopWork();

        try {
            handlerThread = new HandlerThread("jobservice");
            handlerThread.start();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return true;
        }

        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ReviveInfo reviveInfo = ReviveInfo.fromJson(AppPrefs.getReviveInfo());
                if (reviveInfo.lastPid == android.os.Process.myPid()) {
                    Logger.log("AliveJobService", " 活着的:" + reviveInfo.toJson());
                    if (reviveInfo.liveTime == 0) {
                        reviveInfo.liveTime = System.currentTimeMillis();
                    }
                    if (System.currentTimeMillis() - reviveInfo.lastReviveTime > 1000 * 60 * 5) {
                        reviveInfo.reviveCount = 0;
                        reviveInfo.lastReviveTime = System.currentTimeMillis();
                        Logger.log("AliveJobService", " 存活超过5分钟，计数清零......" + reviveInfo.toJson());
                    }
                } else {
                    Logger.log("AliveJobService", " 挂掉了:" + AppPrefs.getHeartbeat());
                    reviveInfo.lastPid = android.os.Process.myPid();

                    if (KeepAliveLauncher.hasExceededRestartLimit(reviveInfo)) {
                        Logger.log("AliveJobService", " 拉起多次，还在不断重启，放弃......" + reviveInfo.toJson());
                    } else {
                        reviveInfo.reviveCount++;
                        reviveInfo.lastReviveTime = System.currentTimeMillis();
                        Logger.log("AliveJobService", " 开始拉活......" + reviveInfo.toJson());
                    }
                }
                AppPrefs.setReviveInfo(reviveInfo.toJson());

                Message message = Message.obtain(stopHandler, 1, params);
                stopHandler.sendMessage(message);
            }
        };
        runningService = AliveJobService.this;
        Message message = Message.obtain(handler, 2, params);
        handler.sendMessage(message);
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        stopWork();
        return false;
    }

    private void stopWork() {
        if (handler != null) {
            handler.removeMessages(2);
        }

        if (stopHandler != null) {
            stopHandler.removeMessages(1);
        }

        Logger.log("AliveJobService", "onStopJob");

        if (handlerThread != null) {
            handlerThread.quit();
        }
        runningService = null;

    }

    private Handler stopHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            BaseApplication.getInstance().releaseJobResources();
            //如果Android版本大于等于N，将自己restart
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                JobScheduleManager.getInstance(BaseApplication.getInstance()).scheduleJob();
            }
            Logger.log("%s===%s", "AliveJobService", "will stop jobservice.");
            jobFinished((JobParameters) msg.obj, false);
            stopWork();
            return true;
        }
    });

    public static boolean isProcessRunning(Context context, String processName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();

        Iterator<ActivityManager.RunningAppProcessInfo> i = processList.iterator();

        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();


            if (processName.equals(info.processName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;

    }

}
