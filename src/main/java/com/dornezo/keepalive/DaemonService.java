package com.dornezo.keepalive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.logging.core.Logger;
import com.dornezo.keepalive.starter.KeepAliveLauncher;
import com.dornezo.keepalive.utils.JobScheduleManager;
import com.dornezo.keepalive.utils.NotificationHelper;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.report.FirstStartStats;
import material.com.base.util.DeviceFlags;

import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class DaemonService extends Service {
    private AtomicBoolean monitoring = new AtomicBoolean(false);
    public static long monitorPeriod = 120 * 1000L;
    public static long period30Min = 30 * 60 * 1000L;
    public static long period6Hour = 360 * 60 * 1000;
    public volatile boolean keepAliveReported = true;

    @Override
    public void onCreate() {
        super.onCreate();
        startMonitor();
    }

    void reportKeepAliveTimestamp() {
        if (keepAliveReported) {
            keepAliveReported = false;
            long l = AppPrefs.getGameLong("alive_timestamp");
            if (l > 0) {
                HashMap<String, String> map = new HashMap<>();
                map.put("last_bp_ts", String.valueOf(l));
                FirstStartStats.logEventMap("main_bp_keep_alive_ts", map);
            }
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        String foreground = "start_foreground";
        String stopForeground = "stop_foreground";
        String closeNotification = "close_notification";
        //startForeground代表本服务成为前台服务
        if (foreground.equals(action) || "com.dornezo.keepalive.start_alive".equals(action)) {
            Log.d("DaemonService", "DaemonService---->onStartCommand---->" + action);
            try {
                Notification notification = new NotificationHelper(getApplicationContext()).createNotification(getResources().getString(R.string.recording_hotkey_title), getResources().getString(R.string.recording_hotkey_subtitle));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (null != notification) {
                        startForeground(1000, notification);
                    }
                } else {
                    if (null != notification) {
                        startForeground(1000, notification);
                        if (!DeviceFlags.isFlagSet()) {
                            startService(new Intent(getApplicationContext(), GrayService.class));
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KeepAliveLauncher.stopMusicService();
            JobScheduleManager.getInstance(this).scheduleJob();
        } else if (stopForeground.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dismissForeground();
                KeepAliveLauncher.startAliveServicesIfEnabled();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    new NotificationHelper(getApplicationContext()).deleteChannel();
                }
            }
        } else if (closeNotification.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                dismissForeground();
                KeepAliveLauncher.startAliveServicesIfEnabled();
                new NotificationHelper(getApplicationContext()).deleteChannel();
            }
        }

        return START_STICKY;
    }

    private void dismissForeground() {
        stopForeground(true);
        FirstStartStats.logEventPair("G05", "close");
    }

    Handler foregroundHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    DaemonService.this.stopForeground(true);
                    break;
            }
        }
    };

    private void startMonitor() {
        if (!monitoring.get()) {
            Logger.debug("DaemonService", "pStartMonitor1......");
            monitoring.set(true);
            executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("daemon-keep");
                    return thread;
                }
            });

            executor.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    try {
                        reportKeepAliveTimestamp();
                        //check alive every 30min
                        heartbeat30Min();
                        //check alive every 6 hours
                        heartbeat6Hour();

                        AppPrefs.putGameLong("alive_timestamp", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300, monitorPeriod, TimeUnit.MILLISECONDS);

        } else {
            stopMonitor();
            startMonitor();
        }
    }

    void heartbeat30Min() {
        long time = AppPrefs.getGameLong("alive_timestamp_30m");
        if (time <= 0) {
            AppPrefs.putGameLong("alive_timestamp_30m", System.currentTimeMillis());
            Logger.log("heartbeat...30min...I'a alive....000");
        } else {
            long deltaTime = System.currentTimeMillis() - time;
            boolean beat = deltaTime >= period30Min;
            if (beat) {
                AppPrefs.putGameLong("alive_timestamp_30m", System.currentTimeMillis());
                FirstStartStats.logEvent("heartbeat_30min");
            } else {
                Logger.log("heartbeat...30min...I'a alive...." + deltaTime);
            }
        }
    }

    void heartbeat6Hour() {
        long time = AppPrefs.getGameLong("alive_timestamp_6h");
        if (time <= 0) {
            AppPrefs.putGameLong("alive_timestamp_6h", System.currentTimeMillis());
            Logger.log("heartbeat..6h....I'a alive....000");
        } else {
            long deltaTime = System.currentTimeMillis() - time;
            boolean beat = deltaTime >= period6Hour;
            if (beat) {
                AppPrefs.putGameLong("alive_timestamp_6h", System.currentTimeMillis());
                FirstStartStats.logEvent("heartbeat_6h");
            } else {
                Logger.log("heartbeat...6h...I'a alive...." + deltaTime);
            }
        }
    }

    private ScheduledExecutorService executor;

    private void stopMonitor() {
        Logger.debug("%s===%s", "DaemonService", "pStopMonitor......");
        if (monitoring.get()) {
            if (executor != null) {
                executor.shutdownNow();
                executor = null;
            }
            monitoring.set(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopMonitor();
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNM != null) {
            mNM.cancel(1000);
        }
        Logger.log("DaemonService---->onDestroy，前台service被杀死");
    }

    public static class GrayService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            try {
                Notification notification = new NotificationHelper(getApplicationContext()).createNotification(getResources().getString(R.string.recording_hotkey_title), getResources().getString(R.string.recording_hotkey_subtitle));
                if (null != notification) {
                    startForeground(1000, notification);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

}
