/*
 * Reports how the app was first opened. The raw intent URI is reported at once. Firebase Dynamic
 * Links then resolves the intent asynchronously, and the resolved link, or else the plain intent
 * URI, is parsed for its cid and platform query parameters and passed to FirstStartStats. A
 * resolution failure is only logged, so no parsed report follows in that case.
 */
package material.com.top.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.dornezo.report.FirstStartStats;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import material.com.top.app.BigFootApplication;

public class DeepLinkHelper {
    public static void handleDeepLink(final Intent intent) {
        FirstStartStats.reportUri(intent.getDataString());
        // Initialised before FirebaseDynamicLinks.getInstance is called, so that a default
        // Firebase app exists for it.
        FirebaseApp.initializeApp(BigFootApplication.getInstance());
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Runs only when the dynamic-link task completes, so handleDeepLink has
                        // already returned before any of this reporting happens.
                        handleLink(pendingDynamicLinkData);
                    }

                    public void handleLink(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        // A null result means the intent was not a dynamic link, so the plain
                        // intent URI is reported instead; the "001" report below runs only when
                        // there is no URI at all.
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        } else {
                            if(intent.getData()!=null){
                                deepLink = intent.getData();
                            }
                        }
                        if (deepLink != null) {
                            handleUri(deepLink);
                        } else {
                            FirstStartStats.reportFirstStart("001", "None", "");
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("DeepLinkHelper", "getDynamicLink:onFailure", e);
                    }
                });
    }

    private static void handleUri(Uri deeplink) {
        reportUri(deeplink);
    }

    private static void reportUri(Uri deeplink) {
        String cid = "";
        String platform = "None";
        // getBooleanQueryParameter is false when the parameter is missing or its value is false or
        // 0, so a cid of 0 is reported as an empty string.
        if (deeplink.getBooleanQueryParameter("cid", false)) {
            cid = deeplink.getQueryParameter("cid");
            Log.e("DeepLinkHelper", "cid:" + cid);
        }
        if (deeplink.getBooleanQueryParameter("platform", false)) {
            platform = deeplink.getQueryParameter("platform");
            Log.e("DeepLinkHelper", "platform:" + platform);
            //limit the platform length
            if (platform.length() > 20) {
                platform = platform.substring(0, 20);
            }
        }
        // The full link string is sent too, whether or not either parameter was found.
        FirstStartStats.reportFirstStart(cid, platform, deeplink.toString());
    }
}
