/*
 * Holds the reporter's settings in a process-wide singleton. init copies context, appKey and env
 * into a new instance, and getInstance logs and returns null until init has run, which callers
 * such as reportEvent check for. env chooses the executor in ExecutorManager and, when nonzero,
 * the delay in milliseconds.
 */
package com.dornezo.reporter.config;

import android.content.Context;

import com.dornezo.reporter.util.LogUtils;

public class ReporterConfig {
    private static final String TAG = ReporterConfig.class.getSimpleName();
    /**
     * init does not copy this field, so the singleton always starts with this default.
     */
    public String serverUrl = "http://collector.example/v1";
    private static ReporterConfig instance;
    private Context context;
    private String appKey;
    private int env;

    public ReporterConfig(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
        // env 0 makes ExecutorManager use the fixed pool with no delay.
        this.env = 0;
    }

    public ReporterConfig(Context context, String appKey, int env) {
        this.context = context;
        this.appKey = appKey;
        this.env = env;
    }
    public static ReporterConfig getInstance() {
        if (instance == null){
            LogUtils.logLong("TAG","ReporterConfig is not init in your application");
        }
        return instance;
    }

    public static void init(ReporterConfig reporterConfig) {
        instance = new ReporterConfig(reporterConfig.context,reporterConfig.appKey,reporterConfig.env);
    }

    public int getEnv() {
        return env;
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        if (context == null){
            LogUtils.logLong("TAG","Context is not init in your application");
        }
        return context;
    }
}
