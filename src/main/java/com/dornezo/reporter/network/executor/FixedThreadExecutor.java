/*
 * Runs tasks at once on a pool of five threads, and further tasks wait in the pool's queue.
 * getInstance returns a shared instance, but ExecutorManager builds its own with new, so two
 * separate pools can exist.
 */
package com.dornezo.reporter.network.executor;

import java.util.concurrent.Executors;

public class FixedThreadExecutor extends BaseExecutor {
    private static volatile FixedThreadExecutor instance;

    public static FixedThreadExecutor getInstance() {
        if (instance == null) {
            synchronized (FixedThreadExecutor.class) {
                if (instance == null) {
                    instance = new FixedThreadExecutor();
                }
            }
        }
        return instance;
    }

    public FixedThreadExecutor() {
        executor = Executors.newFixedThreadPool(5);
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
