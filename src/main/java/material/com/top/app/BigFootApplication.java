package material.com.top.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.AbTestConfig;
import com.garsario.data.remoteconfig.RemoteConfigManager;
import com.dornezo.keepalive2.AppPrefs;
import com.dornezo.report.user.UserIdProvider;
import com.dornezo.report.FirstStartStats;
import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashMap;
import java.util.Map;

import material.com.base.BaseApp;
import material.com.base.app.BaseApplication;
import material.com.base.util.rx.Subscriber;
import material.com.base.util.PrefsUtils;
import material.com.top.R;
import material.com.top.ui.main.activity.DebugActivity;
import material.com.top.ui.main.activity.MainActivity;
import material.com.top.ui.strategy.activity.ShowImageActivity;
import material.com.top.ui.strategy.activity.StrategyCenterActivity;

public class BigFootApplication extends BaseApplication {


    PublishSubject<Integer> subject;

    public PublishSubject<Integer> getSubject() {
        if (subject == null) {
            subject = PublishSubject.create();
        }
        return subject;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        app = this;

        FirstStartStats.initReporter(this, getResources().getString(R.string.report_name));


        initRouter();
        // Created lazily on first call; later calls return the same instance until the field is
        // replaced.
        InitializeService.start(getApplicationContext());
        initLogger();
        AppDatabase.init();

        // Resolve the current process name off the main thread, then initialise per process
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(BaseApp.getCurrentProcessName());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleProcess((String) o);
                    }

                    // Every process initialises analytics and Firebase. Only "oz.bigfoot" also
                    // starts AppsFlyer, signals the subject and starts the daemon service. All
                    // other non-empty names mark the core state "N".
                    public void handleProcess(String s) {
                        initAnalytics(s);
                        if (TextUtils.isEmpty(s)) {
                            initFirebase();
                        } else if ("oz.bigfoot".equals(s)) {
                            initFirebase();
                            initAppsFlyer();
                            getSubject().onComplete();
                            startDaemonService();
                        } else {
                            initFirebase();
                            AppPrefs.putGameValue("key_state_core", "N");

                            Logger.d("separated process: %s", s);
                            // Worker processes store their pid and name so the next start can read
                            // them back.
                            if (!TextUtils.isEmpty(s) && s.contains("worker")) {
                                AppPrefs.putGameLong("process_capture_id", android.os.Process.myPid());
                                AppPrefs.putGameValue("process_capture_name", s);
                                String key = AppPrefs.getGameValue("key_core_alive");
                                // "Y" still set when a worker process starts means the earlier
                                // keep-alive did not survive, so a failure event is sent with the
                                // last stored game package.
                                if (key.equalsIgnoreCase("Y")) {
                                    Logger.d((Object) "keep alive : Failed----------");

                                    String sender = AppPrefs.getGameValue("key_capture_last_game");
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("pkg", sender);
                                    map.put("ver", "1.0.0");
                                    FirstStartStats.logEventMap("main_keep_alive_failed", map);
                                }
                            }
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }


    /**
     * 路由初始化
     */
    private void initRouter() {
        ARouter.init(this);
        // No route tables are generated for this build, so the paths the app navigates to are
        // added here; ARouter takes one group per call, named by the first path segment.
        ARouter.getInstance().addRouteGroup(new IRouteGroup() {
            @Override
            public void loadInto(Map<String, RouteMeta> atlas) {
                atlas.put("/bigfoot/debug", RouteMeta.build(RouteType.ACTIVITY, DebugActivity.class, "/bigfoot/debug", "bigfoot", null, -1, Integer.MIN_VALUE));
                atlas.put("/bigfoot/strategycenter/1", RouteMeta.build(RouteType.ACTIVITY, StrategyCenterActivity.class, "/bigfoot/strategycenter/1", "bigfoot", null, -1, Integer.MIN_VALUE));
                atlas.put("/bigfoot/showImage", RouteMeta.build(RouteType.ACTIVITY, ShowImageActivity.class, "/bigfoot/showImage", "bigfoot", null, -1, Integer.MIN_VALUE));
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    private void initAnalytics(String subProcess) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.setUserId(UserIdProvider.getUserId(this));

        // Keeps the part before the first colon, so "oz.bigfoot:worker" stores "oz.bigfoot" and a
        // name without a colon is stored whole.
        AppPrefs.putGameValue("app_pkg", subProcess.split(":")[0]);
        AppPrefs.putGameValue("app_mainact", MainActivity.class.getName());
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000L)
                .withLogLevel(Log.VERBOSE)
                .build(this, "YOUR_FLURRY_API_KEY");

        // The A/B config is told whether this is the "oz.bigfoot" process.
        AbTestConfig.init("oz.bigfoot".equals(subProcess));
    }

    private void initFirebase() {

        FirebaseApp.initializeApp(getApplicationContext());
        // Overwritten on every call, so it holds the epoch millis of the latest process start as a
        // decimal string.
        PrefsUtils.putString(this, "STARTTIME", System.currentTimeMillis() + "");

        RemoteConfigManager.getInstance().fetchConfig();
    }

    /**
     * Does nothing unless "key_core_alive" equals "Y", ignoring case. The explicit component pins
     * the intent to this package's own service.
     */
    void startCaptureService(boolean isForeground) {

        String key = AppPrefs.getGameValue("key_core_alive");
        if (key.equalsIgnoreCase("Y")) {
            String pkg = BaseApplication.getInstance().getPackageName();
            ComponentName serviceReceiverName = new ComponentName(pkg, "com.dornezo.screencapture.AppGuardService");
            Intent serviceReceiver = new Intent("com.dornezo.screencapture.start_moniter");
            serviceReceiver.setComponent(serviceReceiverName);

            // From API 26 a background app must use startForegroundService. The flag records which
            // start path was taken.
            if (isForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppPrefs.putFlag("startForegroundService", true);
                BaseApplication.getInstance().startForegroundService(serviceReceiver);
            } else {
                AppPrefs.putFlag("startForegroundService", false);
                BaseApplication.getInstance().startService(serviceReceiver);
            }

        } else {
            Log.d(BigFootApplication.class.getSimpleName(), "NO NEED to start Capture Service");
        }
    }

    /**
     * Uses the same "Y" gate as the capture service, but always takes the foreground path on API
     * 26 and above.
     */
    void startDaemonService() {

        String key = AppPrefs.getGameValue("key_core_alive");
        if (key.equalsIgnoreCase("Y")) {
            String pkg = BaseApplication.getInstance().getPackageName();
            ComponentName serviceReceiverName = new ComponentName(pkg, "com.dornezo.keepalive.DaemonService");
            Intent serviceReceiver = new Intent("com.dornezo.keepalive.start_alive");
            serviceReceiver.setComponent(serviceReceiverName);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppPrefs.putFlag("startForegroundService", true);
                BaseApplication.getInstance().startForegroundService(serviceReceiver);
            } else {
                AppPrefs.putFlag("startForegroundService", false);
                BaseApplication.getInstance().startService(serviceReceiver);
            }
        }

    }

    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                // Logs every attribution key and value; the data is not stored.
                for (String attrName : conversionData.keySet())
                    Log.d("AppsFlyer_4.8.6", "attribute: " + attrName + " = " + conversionData.get(attrName));
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.6", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.6", "error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionDataListener, getApplicationContext());
        AppsFlyerLib.getInstance().setCustomerUserId(UserIdProvider.getUserId(this));
        AppsFlyerLib.getInstance().startTracking(this);
    }

    @Override
    public void startServices() {
        // Each start has its own try block, so a failure starting the capture service still lets
        // the daemon service start.
        try {
            startCaptureService(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            startDaemonService();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initLogger() {
        PrettyFormatStrategy config = PrettyFormatStrategy.newBuilder().showThreadInfo(false)
                .methodCount(1)
                .methodOffset(7)
                .tag("Bigfoot").build();

        Logger.addLogAdapter(new AndroidLogAdapter(config));
    }
}
