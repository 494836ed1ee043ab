/*
 * Chooses and builds the inspector for a game package. Two known packages each get a specialised
 * inspector wired to its own detection strategy. Every other package gets a plain inspector with
 * only the package and handler set.
 */
package com.dornezo.screencapture.inspect;

import android.content.Context;
import android.os.Handler;

import com.dornezo.screencapture.detect.FortniteOpencvTensorflowStrategy;
import com.dornezo.screencapture.detect.PubgOpencvTensorflowStrategy;
import com.dornezo.screencapture.inspect.base.BaseInspector;
import com.dornezo.screencapture.inspect.base.DefaultInspector;
import com.dornezo.screencapture.inspect.base.FloatingBallInspector;
import com.dornezo.screencapture.inspect.base.MapPresenter;

public class InspectorFactory {
    public static BaseInspector create(Context context, String pkgName, Handler handler) {
        BaseInspector inspector = null;
        // Switching on a String throws NullPointerException when pkgName is null.
        switch (pkgName) {
            case "com.epicgames.fortnite":
            inspector = new FloatingBallInspector.Builder(context).setPkg
                    ("com.epicgames.fortnite")
                    .setManager(new FortniteOpencvTensorflowStrategy(context, "com.epicgames.fortnite"))
                    .setHandler(handler).build();
                break;
            case "com.tencent.ig":
            // Both package names build the same inspector, configured for com.tencent.ig rather
            // than for the name passed in.
            case "cn.jzvd.demo":
                inspector = new MapPresenter.MapPresenterFactory(context).setPkg("com.tencent.ig").setManager
                        (new PubgOpencvTensorflowStrategy(context, "com.tencent.ig"))
                        .setHandler(handler).build();
                break;
            default:
                inspector = new DefaultInspector.Builder(context).setPkg(pkgName)
                        .setHandler(handler).build();
                break;
        }
        return inspector;
    }
}
