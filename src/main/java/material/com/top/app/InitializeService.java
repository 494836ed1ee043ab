package material.com.top.app;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dornezo.report.FirstStartStats;
import com.facebook.applinks.AppLinkData;

public class InitializeService extends IntentService {
    /**
     * The system creates the service through this no-argument constructor; the name labels the
     * worker thread.
     */
    public InitializeService() {
        super("InitializeService");
    }

    public InitializeService(String name) {
        super(name);
    }

    /**
     * Any failure to start is swallowed so application startup continues.
     */
    public static void start(Context context) {
        try {
            Intent intent = new Intent(context, InitializeService.class);
            intent.setAction("material.com.top.app.init");
            context.startService(intent);
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Runs on the IntentService worker thread; only the action set by start() triggers work,
        // and any failure is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if ("material.com.top.app.init".equals(action)) {
                try {
                    performInit();
                } catch (Throwable e) {

                }
            }
        }
    }

    private void performInit() {
        Log.e("InitializeService", "performInit start:" + System.currentTimeMillis());
        fetchAppLinkData();
        performExtraInit();
        Log.e("InitializeService", "performInit end:" + System.currentTimeMillis());
    }

    private void fetchAppLinkData() {
        //fetch data from AppLinkData
        AppLinkData.fetchDeferredAppLinkData(this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    Uri targetUri = appLinkData.getTargetUri();
                    if (targetUri != null) {
                        Log.e("InitializeService", targetUri.toString());
                        handleCampaign(targetUri);
                    }
                } else {
                    Log.e("InitializeService", "appLinkData=null");
                }

            }
        });
    }

    /**
     * getBooleanQueryParameter is false when the parameter is absent or is "false" or "0", so such
     * values keep the defaults: cid "", platform "None", campaign "".
     */
    private static void handleCampaign(Uri uri) {
        String cid = "";
        String platform = "None";
        String campaign = "";
        if (uri.getBooleanQueryParameter("cid", false)) {
            cid = uri.getQueryParameter("cid");
            Log.e("InitializeService", "cid:" + cid);
        }
        if (uri.getBooleanQueryParameter("platform", false)) {
            platform = uri.getQueryParameter("platform");
            Log.e("InitializeService", "platform:" + platform);
            // Only values longer than 20 characters are cut, and they are cut to 20; a
            // 25-character value becomes 20 and a 20-character value stays 20.
            if (platform != null && platform.length() > 20) {
                platform = platform.substring(0, 20);
            }
        }
        if (uri.getBooleanQueryParameter("campaign", false)) {
            campaign = uri.getQueryParameter("campaign");
            Log.e("InitializeService", "campaign:" + campaign);
        }

        FirstStartStats.reportFirstAdv(cid, platform, campaign);
    }

    private void performExtraInit(){

    }
}
