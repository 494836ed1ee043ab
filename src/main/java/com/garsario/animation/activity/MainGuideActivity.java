package com.garsario.animation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garsario.animation.util.GuidePrefs;

import material.com.top.R;

/**
 * First-run guide over the home screen: tells how a game is started. It is recorded as shown
 * (key_main_first_guide) when it opens, so the home screen plays its hand animation next time it
 * resumes; the button or Back closes it.
 */
public class MainGuideActivity extends Activity {

    public static void start(Activity activity) {
        if (activity == null) {
            return;
        }
        activity.startActivity(new Intent(activity, MainGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_guide);
        GuidePrefs.putBoolean(this, "key_main_first_guide", true);
        findViewById(R.id.main_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
