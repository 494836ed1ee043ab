/*
 * Logs a game event whose name holds a %s placeholder, after replacing it with a label chosen from
 * the package name.
 */
package com.dornezo.report;

import java.util.HashMap;

public class PlatformReporter {

    public static void reportGameEvent(String pkg, String event, HashMap<String, String> params) {
        String gameName = "pubg";     // default to pubg
        if (pkg.equalsIgnoreCase("com.epicgames.fortnite")) {
            gameName = "fortnite";
        } else if (pkg.equalsIgnoreCase("com.tencent.ig")) {
            gameName = "pubg";
        }

        // Every %s is replaced, so x_%s_%s gets the label in both places.
        String formattedEvent = event.replace("%s", gameName);

        FirstStartStats.logEventMap(formattedEvent, params);
    }

}
