/*
 * A lazily created singleton that keeps the A/B test list read from AbTestCache and looks up tags
 * by campaign. On creation it builds a report string and registers a cross-process observer on the
 * A/B config key. A change seen in any process then triggers reloadAbTests, which replaces the
 * list and rebuilds the string. init creates the instance, installs AbTagInterceptor as the report
 * listener and can schedule AbTestWorker. Lookups go through synchronized methods, which first
 * load the list from the cache if it is still null.
 */
package com.garsario.data.config;

import android.database.ContentObserver;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.garsario.data.bean.AbTestResp;
import com.garsario.data.config.abtest.AbTagInterceptor;
import com.garsario.data.config.abtest.AbTestConfig.AbTestCache;
import com.garsario.data.config.abtest.AbTestUtils;
import com.garsario.data.config.abtest.AbTestWorker;
import com.dornezo.CrossProcessPreferences;
import com.dornezo.report.ReportEvents;

import java.util.List;

public class AbTestConfig {
    private static volatile AbTestConfig instance;
    private List<AbTestResp.AbTest> abTests;
    private String reportString;
    /**
     * Uses double-checked locking; the volatile instance field keeps other threads from seeing a
     * partly built object.
     */
    public static AbTestConfig getInstance() {
        if (instance == null) {
            synchronized (AbTestConfig.class) {
                if (instance == null) {
                    instance = new AbTestConfig();
                }
            }
        }
        return instance;
    }

    private AbTestConfig() {
        updateReportString();
        registerObserver();
    }

    private void registerObserver() {
        // Because the Handler is null, onChange runs on the thread that delivers the notification
        // rather than the main thread, which matches the @WorkerThread mark on reloadAbTests.
        CrossProcessPreferences.registerObserver(new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                reloadAbTests();
            }
        }, "key_abtest_config");
    }

    public static void init(boolean alsoScheduleWorker) {
        getInstance();
        ReportEvents.setListener(new AbTagInterceptor());
        if (alsoScheduleWorker) {
            AbTestWorker.schedule();
        }
    }

    @WorkerThread
    private synchronized void reloadAbTests() {
        AbTestResp resp = AbTestCache.getConfig();
        AbTestUtils.log("onAbtestLocalChanged:%s", resp);
        // When the cache returns null, the previous list and report string are kept.
        if (resp == null) {
            return;
        }
        abTests = resp.getData();
        updateReportString();
    }

    private void loadIfNeeded() {
        if (abTests == null) {
            AbTestResp resp = AbTestCache.getConfig();
            if (resp != null && resp.isOk()) {
                abTests = resp.getData();
            }
        }
    }

    @Nullable
    public synchronized String getTag(String campaign) {
        if (TextUtils.isEmpty(campaign)) {
            return null;
        }
        loadIfNeeded();
        if (abTests == null) {
            return null;
        }
        if (abTests.isEmpty()) {
            return null;
        }
        for (AbTestResp.AbTest abTest : abTests) {
            if (campaign.equalsIgnoreCase(abTest.getCampaign())) {
                return abTest.getTag();
            }
        }
        return null;
    }

    @Nullable
    public synchronized String getReportString() {
        return reportString;
    }

    /**
     * Joins campaign=tag pairs with commas, so entries A→x and B→y give "A=x,B=y". The field is
     * reset to null first, so a missing or empty list clears the old string.
     */
    private void updateReportString() {
        AbTestUtils.log("updateReportString");
        loadIfNeeded();
        reportString = null;
        if (abTests == null) {
            return;
        }
        if (abTests.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < abTests.size(); i++) {
            AbTestResp.AbTest abTest = abTests.get(i);
            sb.append(abTest.getCampaign()).append("=").append(abTest.getTag());
            if (i < abTests.size() - 1) {
                sb.append(",");
            }
        }
        reportString = sb.toString();
        AbTestUtils.log("updateReportString: %s", reportString);
    }
}
