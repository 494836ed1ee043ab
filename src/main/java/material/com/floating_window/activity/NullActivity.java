/*
 * Shows an empty layout, then one second later asks ActivityManager to kill the background
 * processes of the package named in the "pkg" extra.
 */
package material.com.floating_window.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import material.com.floating_window.R;

public class NullActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_null);
        String pkg = getIntent().getStringExtra("pkg");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // The handler is bound to the main thread's looper, so the kill runs on the UI thread
            // after 1000 ms.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e("NullActivity", "kill package =  " + pkg);
                    // killBackgroundProcesses acts only on processes in the background and needs
                    // the KILL_BACKGROUND_PROCESSES permission.
                    manager.killBackgroundProcesses(pkg);
                }
            }, 1000);
        } catch (Exception e) {
            Log.e("NullActivity", "kill package  exception =  " + e.toString());
            e.printStackTrace();
        }
    }
}
