package com.dornezo.screencapture.storage;

import android.app.ActivityManager;
import android.content.Context;

import material.com.base.app.BaseApplication;

/**
 * Rates the device from 0 to 100 for the recording quality: half from the processor count (8 or
 * more score full), half from the total memory (4 GB or more score full).
 */
public class DevicePerformanceScorer {

    public static int getPerformanceScore() {
        int cores = Math.min(Runtime.getRuntime().availableProcessors(), 8);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        manager.getMemoryInfo(memory);
        long memoryMb = Math.min(memory.totalMem / (1024 * 1024), 4096);
        return cores * 50 / 8 + (int) (memoryMb * 50 / 4096);
    }
}
