/*
 * Shows a two-section Lottie guide for the retry prompt with two missing permissions, stepping on
 * taps or back presses and then closing, while logging show and click events tagged "miss_two".
 * onCreate binds views, logs the show events and posts a fade-in and the first playback. Each
 * input raises step, replays through playAnimation, and reportClick logs method "1" for a tap or
 * "2" for back. Step 0 plays up to 73%, step 1 plays from 73% to the end and closes when it ends,
 * and any later step closes at once. All animation work runs through the single main-thread
 * Handler.
 */
package com.dornezo.permission.animation;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.garsario.animation.util.FadeInAnimator;
import com.dornezo.permission.R;
import com.dornezo.permission.activity.AbsPermissionActivity;
import com.dornezo.report.FirstStartStats;

import java.util.HashMap;

public class MainPermissionGuideThreeActivity extends AbsPermissionActivity {

    private LottieAnimationView animationView;
    /**
     * Created on the main thread with the activity, so everything posted here runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Input count: 0 first section, 1 second section, above 1 closes.
     */
    private int step = 0;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_three_guide_layout);
        bindViews();
        // missnumber "miss_two" marks these events as the two-permission variant under the shared
        // event name.
        HashMap<String, String> map = new HashMap<String, String>(1);
        map.put("missnumber", "miss_two");

        FirstStartStats.logEvent("main_2perm_retry_prompt_show");
        FirstStartStats.logEventMap("main_perm_retry_prompt_show", map);
        // Runs after onCreate returns so the layout exists; on any exception the guide is hidden
        // and finished rather than left visible.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    rootLayout.setAlpha(1.0f);
                    FadeInAnimator.fadeIn(rootLayout);
                    playAnimation();
                } catch (Exception e) {
                    rootLayout.setAlpha(0.0f);
                    finishOnce();
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindViews() {
        rootLayout = findViewById(R.id.ry_main_permission_three_guide);
        animationView = findViewById(R.id.lv_main_permission_three_guide_view);
        // A tap anywhere on the root advances one step and is logged with method "1".
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceStep();
                reportClick("1");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back advances like a tap and is logged with method "2" before reaching onBackKey;
        // returning true keeps the default back handling from running.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            advanceStep();
            reportClick("2");
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Null context gives null; the flags let a non-activity context start it and keep it out of
     * recents.
     */
    public static Intent createIntent(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, MainPermissionGuideThreeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    /**
     * Each click goes to both the two-permission event and the shared event with the same map.
     */
    private void reportClick(String value) {
        HashMap<String, String> map = new HashMap<String, String>(2);
        map.put("method", value);
        map.put("missnumber", "miss_two");

        FirstStartStats.logEventMap("main_2perm_retry_prompt_click", map);
        FirstStartStats.logEventMap("main_perm_retry_prompt_click", map);
    }

    private void advanceStep() {
        ++step;
        playAnimation();
    }

    private void playAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the listener added at the end of this run stays attached, so earlier runs
                // cannot trigger a close.
                animationView.removeAllAnimatorListeners();
                /* Set asset folder first */
                animationView.setImageAssetsFolder("images_permission_guide_three/");
                /* Then set animation file*/
                animationView.setAnimation("main_permission_guide_three.json");
                animationView.playAnimation();
                // With the 73% split, a first tap moves from the 0 to 73% range to the 73% to 100%
                // range.
                switch (step) {
                    case 0:
                        /* Play first section */
                        animationView.setMinAndMaxProgress(0.00f, 0.73f);
                        break;
                    case 1:
                        /* Play onetime second section */
                        animationView.cancelAnimation();
                        animationView.setMinAndMaxProgress(0.73f, 1.00f);
                        break;
                }
                // From step 2 on, the guide closes without waiting for the animation: done is sent
                // and it is hidden and finished 300 ms later.
                if (step > 1) {
                    sendDone(400, 1);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rootLayout.setAlpha(0.0f);
                            finishOnce();
                        }
                    }, 300);
                }
                animationView.playAnimation();
                // Every call replaces the listener, which checks step when the animation
                // ends.
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // step is read at the moment playback ends, so only the end of the second
                        // section (step 1) closes the guide; the first section ending at step 0
                        // does nothing.
                        if (step == 1) {
                            sendDone(400, 1);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rootLayout.setAlpha(0.0f);
                                    finishOnce();
                                }
                            }, 300);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }
        });
    }
}
