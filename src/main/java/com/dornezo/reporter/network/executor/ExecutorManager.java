/*
 * Lazily creates one process-wide executor whose delegate is chosen once, from the config found at
 * construction. With no config or env 0 it uses a five-thread fixed pool. Any other env gives a
 * scheduled pool that delays each task by env milliseconds.
 */
package com.dornezo.reporter.network.executor;

public class ExecutorManager extends BaseExecutor {
    /**
     * volatile, so the double-checked lock never hands out a partly built instance.
     */
    private static volatile ExecutorManager instance;
    private BaseExecutor delegate;

    public static ExecutorManager getInstance() {
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    /**
     * The choice is never revisited, even if init runs later with a different env.
     */
    private ExecutorManager() {
        if (config == null){
            delegate = new FixedThreadExecutor();
        }else{
            if (config.getEnv() == 0){
                delegate = new FixedThreadExecutor();
            }else{
                delegate = new ScheduledExecutor();
            }
        }
    }

    @Override
    public void execute(Runnable runnable) {
        delegate.execute(runnable);
    }
}
