/*
 * Logs a notification-open event: when the launch intent's extras hold a non-empty "copy_writing"
 * string, it sends a "main_push_open" event with that text and the current local time.
 * LocalNotifier puts this key on its intents, and FcmNotifier copies any data key of that name
 * into extras.
 */
package material.com.top.notification;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dornezo.report.FirstStartStats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PushOpenReporter {

    public static void trackOpen(Intent intent) {
        // A null intent or one without extras is ignored, as is a missing or empty copy_writing
        // value.
        if (intent == null) {
            return;
        }
        if (intent.getExtras() != null) {
            reportOpen(intent.getExtras());
        }
    }

    private static void reportOpen(Bundle bundle) {
        String copyWriting = bundle.getString("copy_writing");
        if (!TextUtils.isEmpty(copyWriting)) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("copy_writing", copyWriting);
            // push_time has minute precision in the default time zone, so two opens within one
            // minute carry the same value.
            hashMap.put("push_time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(System.currentTimeMillis())));
            FirstStartStats.logEventMap("main_push_open", hashMap);
        }
    }
}
