/*
 * Shows a full-screen two-section Lottie guide that the user steps through by tapping the screen
 * or pressing back, then closes it. onCreate binds the views and posts a fade-in and the first
 * playback. Each tap or back press raises step and calls playAnimation again, which reloads the
 * animation and picks its progress range from step. The guide closes either when the second
 * section finishes playing (step 1) or at once on any later input (step above 1). All animation
 * work runs through the single Handler, so it happens after the triggering callback returns.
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

public class MainPermissionGuideFirstActivity extends AbsPermissionActivity {

    private LottieAnimationView animationView;
    /**
     * Created while the activity is built on the main thread, so every runnable posted here runs
     * on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Counts user inputs: 0 plays the first section, 1 plays the second section, and 2 or more
     * closes the guide.
     */
    private int step;
    private RelativeLayout rootLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_fisrt_guide_layout);
        bindViews();
        step = 0;
        // Posting defers the fade-in and playback until after onCreate returns and the layout is
        // in place; if either throws, the guide is hidden and finished rather than left
        // half-shown.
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
        rootLayout = findViewById(R.id.ry_main_permission_first_guide);
        animationView = findViewById(R.id.lv_main_permission_first_guide_view);
        // The whole root layout is the tap target, so a tap anywhere advances one step.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advanceStep();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is treated like a tap and then passed to onBackKey; returning true consumes the key
        // so the default back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            advanceStep();
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null for a null context; NEW_TASK allows starting it from a non-activity context,
     * and EXCLUDE_FROM_RECENTS keeps it out of the recent-apps list.
     */
    public static Intent createIntent(Context context) {
        if (context == null) {
            return null;
        }
        Intent intent = new Intent(context, MainPermissionGuideFirstActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    private void advanceStep() {
        ++step;
        playAnimation();
    }

    /**
     * The file and range are reset on every call, so the range chosen below always matches the
     * current step value at the time the runnable runs.
     */
    private void playAnimation() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                /* Set asset folder first */
                animationView.setImageAssetsFolder("images_permission_guide_first/");
                /* Then set animation file*/
                animationView.setAnimation("main_permission_guide_first.json");
                // Ranges are fractions of the whole animation: step 0 plays 0 to 83%, and a first
                // tap moves to step 1, which plays the remaining 83% to 100%.
                switch (step) {
                    case 0:
                        /* Play first section */
                        animationView.setMinAndMaxProgress(0.00f, 0.83f);
                        break;
                    case 1:
                        /* Play onetime second section */
                        animationView.cancelAnimation();
                        animationView.setMinAndMaxProgress(0.83f, 1.00f);
                        break;
                }
                // A third input does not wait for the animation: it reports done and hides and
                // finishes 300 ms later.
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
                // Each call replaces the previous listener, and it checks step when the animation
                // ends.
                animationView.removeAllAnimatorListeners();
                // The listener reads step when playback ends, so the end of the first section
                // (step 0) does nothing, and only a completed second section (step 1) triggers the
                // close.
                animationView.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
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
