/*
 * Holds process-wide permission state in one lazily created instance. Callers set a granted flag
 * and a pending Intent directly, the permission check trusts the flag before asking
 * AccessUsageChecker, and a LiveData carries request results to observers.
 */
package com.dornezo.permission.request;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dornezo.permission.check.AccessUsageChecker;

import material.com.base.app.BaseApplication;

public class PermissionManager {

    public volatile Intent pendingIntent;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public volatile boolean permissionGranted;

    private PermissionManager() {
        this.pendingIntent = null;
        this.permissionGranted = false;
    }

    public static PermissionManager getInstance() {
        return PermissionManager.SingletonHolder.INSTANCE;
    }

    public boolean hasPendingIntent() {
        return this.pendingIntent != null;
    }

    /**
     * The cached flag skips the system check, and any exception from that check is reported as not
     * granted.
     */
    public boolean checkPermission() {
        try {
            return permissionGranted || AccessUsageChecker.hasPermission(BaseApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * The holder class defers creating the instance until getInstance first runs, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {

        private static final PermissionManager INSTANCE = new PermissionManager();
    }


    public MutableLiveData<PermissionResult> getResultLiveData() {
        // Created on first request and seeded with null so observers start with no result;
        // setValue needs the main thread, so the first call must come from it.
        if (resultLiveData == null) {
            resultLiveData = new MutableLiveData<>();
            resultLiveData.setValue(null);
        }
        return resultLiveData;
    }

    private MutableLiveData<PermissionResult> resultLiveData;

    public static class PermissionResult {
        public String permission;

        public int requestCode;

        public PermissionResult(String permission, int requestCode) {
            this.permission = permission;
            this.requestCode = requestCode;
        }
    }

}
