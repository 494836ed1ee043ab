package com.dornezo.reporter.network.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledExecutor extends BaseExecutor {
    public ScheduledExecutor() {
        executor = Executors.newScheduledThreadPool(5);
    }

    /**
     * Example: with env 500 each task starts about half a second after execute. ExecutorManager
     * creates this only when config is present and env is nonzero.
     */
    @Override
    public void execute(Runnable runnable) {
        ((ScheduledExecutorService) executor).schedule(runnable,
                config.getEnv(), TimeUnit.MILLISECONDS);
    }
}
