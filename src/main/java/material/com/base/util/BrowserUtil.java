package material.com.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.customtabs.CustomTabsIntent;

import material.com.base.app.BaseApplication;

public class BrowserUtil {

    /**
     * Opens the URL in the app that handles it, usually the browser.
     */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the store page of a package. Throws ActivityNotFoundException when no store app is
     * installed.
     */
    public static void openMarket(Context context, String packageName) {
        openUrl(context, "market://details?id=" + packageName);
    }

    /**
     * Opens the URL in a browser tab shown over the app (Custom Tabs); the tab's toolbar shows the
     * page's title. Falls back to a plain browser where no browser supports Custom Tabs.
     */
    public static void openWebPage(String title, String url) {
        CustomTabsIntent tab = new CustomTabsIntent.Builder().setShowTitle(true).build();
        tab.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        tab.launchUrl(BaseApplication.getInstance(), Uri.parse(url));
    }
}
