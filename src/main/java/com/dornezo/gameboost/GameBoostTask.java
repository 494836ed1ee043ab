package com.dornezo.gameboost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

import material.com.base.util.ThreadPool;

/**
 * Frees memory before a game starts: on a background thread, ends the background processes of the
 * other installed (non-system) apps, leaving the game and this app alone. onStart and onFinish run
 * on that thread around the work.
 */
public abstract class GameBoostTask {

    private String packageName;

    public GameBoostTask setPackage(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public void start(Context context) {
        final Context appContext = context.getApplicationContext();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                onStart();
                boost(appContext);
                onFinish();
            }
        });
    }

    private void boost(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || app.packageName.equals(packageName)
                    || app.packageName.equals(context.getPackageName())) {
                continue;
            }
            try {
                manager.killBackgroundProcesses(app.packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void onStart() {
    }

    protected void onFinish() {
    }
}
