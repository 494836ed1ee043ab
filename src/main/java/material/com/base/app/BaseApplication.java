package material.com.base.app;

import android.app.Application;
import android.content.Context;

import material.com.base.util.ThreadPool;

/**
 * Application base of the app's processes. The running instance is reachable through the static
 * getInstance() from code that has no Context of its own.
 */
public class BaseApplication extends Application {

    protected static BaseApplication app;

    public static BaseApplication getInstance() {
        return app;
    }

    /**
     * Set here, the first callback of a new process, so content providers, which are created
     * before onCreate, can already use getInstance().
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }

    /**
     * Starts the app's background services. The base has none; subclasses override this.
     */
    public void startServices() {
    }

    /**
     * Called by the keep-alive job when it finishes. The job has woken this process, so the
     * background services are started again.
     */
    public void releaseJobResources() {
        startServices();
    }

    public void runInBackground(Runnable runnable) {
        ThreadPool.execute(runnable);
    }
}
