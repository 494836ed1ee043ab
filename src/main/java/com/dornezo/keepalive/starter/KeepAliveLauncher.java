package com.dornezo.keepalive.starter;

import android.content.Context;
import android.content.Intent;

import com.dornezo.keepalive.PlayerMusicService;
import com.dornezo.keepalive.ReviveInfo;
import com.dornezo.keepalive.utils.JobScheduleManager;
import com.dornezo.keepalive2.AppPrefs;

import material.com.base.app.BaseApplication;

/**
 * Starts and stops the keep-alive helpers that stand in for the foreground notification: the
 * silent music service and the revive job.
 */
public class KeepAliveLauncher {

    /**
     * Revives counted since the process last stayed alive for five minutes; past this many the
     * revive job gives up counting.
     */
    public static final int MAX_REVIVE_COUNT = 5;

    /**
     * The foreground notification keeps the process alive, so the silent music is not needed.
     */
    public static void stopMusicService() {
        Context context = BaseApplication.getInstance();
        context.stopService(new Intent(context, PlayerMusicService.class));
    }

    /**
     * Without the foreground notification, the silent music and the revive job keep the process
     * alive, under the same "key_core_alive" switch that starts the daemon service.
     */
    public static void startAliveServicesIfEnabled() {
        if (!AppPrefs.getGameValue("key_core_alive").equalsIgnoreCase("Y")) {
            return;
        }
        Context context = BaseApplication.getInstance();
        context.startService(new Intent(context, PlayerMusicService.class).setAction("start_music"));
        JobScheduleManager.getInstance(context).scheduleJob();
    }

    public static boolean hasExceededRestartLimit(ReviveInfo reviveInfo) {
        return reviveInfo.reviveCount >= MAX_REVIVE_COUNT;
    }
}
