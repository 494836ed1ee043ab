package com.dornezo.reporter.network.executor;

import java.util.concurrent.ExecutorService;

import com.dornezo.reporter.config.ReporterConfig;

/**
 * Base for the executors: each subclass creates its own ExecutorService, and the constructor keeps
 * the config singleton, which is null before init.
 */
abstract class BaseExecutor {
    ExecutorService executor;
    ReporterConfig config;
    public BaseExecutor() {
        loadConfig();
    }

    private void loadConfig() {
        config = ReporterConfig.getInstance();
    }

    public abstract void execute(Runnable runnable);

}
