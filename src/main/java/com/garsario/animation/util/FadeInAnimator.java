package com.garsario.animation.util;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a view in from transparent.
 */
public class FadeInAnimator {

    public static void fadeIn(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.start();
    }
}
