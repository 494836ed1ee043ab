/*
 * Shows a row of star images whose fill follows a rating, and lets the user pick a whole-star
 * rating by tapping. The constructor reads size, spacing, count, drawables and initial rating from
 * XML attributes and builds one ImageView per star. setStar repaints them as filled, half or
 * empty. Lifting the finger picks a star from the touch position; with animation on, a handler
 * runnable steps the rating up one star every 200 ms until it reaches that star, otherwise the
 * rating is set at once. Every setStar call, including each animation step, reaches the rating
 * listener.
 */
package material.com.top.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.math.BigDecimal;

import material.com.top.R;

public class RatingBar extends LinearLayout {

    public enum StepSize {

        Half(0),
        Full(1);

        int value;

        StepSize(int value) {

            this.value = value;
        }

        /**
         * Maps the XML integer to a constant; any value other than 0 or 1 throws
         * IllegalArgumentException, which reaches the constructor.
         */
        public static StepSize fromValue(int value) {

            for (StepSize stepSize : StepSize.values()) {
                if (stepSize.value == value)
                    return stepSize;
            }

            throw new IllegalArgumentException();
        }
    }

    public interface OnRatingChangeListener {

        void onRatingChanged(float rating);
    }

    public interface OnStarChosenListener {

        void onStarChosen(int star);
    }

    private float starSize;
    private float starMargin;
    private float currentRating;
    private StepSize stepSize;
    private int starCount;
    private Drawable emptyDrawable;
    private Drawable fillDrawable;
    private Drawable halfDrawable;
    private boolean clickable;
    private boolean animate = true;

    /**
     * The star picked by the current tap; animatedStarCount is the next star the animation will
     * fill.
     */
    int chosenStar = 0;
    int animatedStarCount = 1;
    private int animateDelay = 200;
    private OnRatingChangeListener ratingChangeListener;
    private OnStarChosenListener chosenStarListener;
    private Handler handler = new Handler();

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);

        // attribute indices of R.styleable.RatingBar
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        // Defaults are in pixels: 20 px stars with a 10 px right margin, five stars, rating 1 and
        // full steps.
        starSize = ta.getDimension(0, 20);
        starMargin = ta.getDimension(1, 10);
        currentRating = ta.getFloat(7, 1);

        int value = ta.getInt(8, 1);

        stepSize = StepSize.fromValue(value);

        starCount = ta.getInteger(2, 5);
        emptyDrawable = ta.getDrawable(3);
        fillDrawable = ta.getDrawable(4);
        halfDrawable = ta.getDrawable(5);
        clickable = ta.getBoolean(6, true);
        ta.recycle();

        for (int i = 0; i < starCount; i++) {
            ImageView star = getStarImageView();
            star.setImageDrawable(emptyDrawable);
            addView(star);
        }

        setStar(currentRating);
    }

    /**
     * The drawable setters take effect on the next setStar call.
     */
    public void setStarHalfDrawable(Drawable halfDrawable) {
        this.halfDrawable = halfDrawable;
    }

    public void setStarFillDrawable(Drawable fillDrawable) {
        this.fillDrawable = fillDrawable;
    }

    public void setStarEmptyDrawable(Drawable emptyDrawable) {
        this.emptyDrawable = emptyDrawable;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }

    /**
     * Stored for getStarImageView, which only the constructor calls, so existing stars keep their
     * size.
     */
    public void setStarImageSize(float starSize) {
        this.starSize = starSize;
    }

    public void setStepSize(StepSize stepSize) {
        this.stepSize = stepSize;
    }

    public void setOnChosedStarListener(OnStarChosenListener chosenStarListener) {
        this.chosenStarListener = chosenStarListener;
    }

    private ImageView getStarImageView() {

        ImageView imageView = new ImageView(getContext());

        // Each image is a square of starSize with starMargin to its right, so the last star also
        // carries a trailing margin.
        LinearLayout.LayoutParams imageParams = new LayoutParams(Math.round(starSize), Math.round(starSize));
        imageParams.setMargins(0, 0, Math.round(starMargin), 0);
        imageView.setLayoutParams(imageParams);
        imageView.setAdjustViewBounds(false);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageDrawable(emptyDrawable);

        return imageView;
    }

    public void setStar(float rating) {
        // The listener is told before the views change, and it receives the raw value passed in.
        if (ratingChangeListener != null)
            ratingChangeListener.onRatingChanged(rating);
        currentRating = rating;
        int ratingInt = (int) rating;
        // The fraction is taken through decimal strings so binary float error leaves no tiny
        // remainder; for example, 3.7 gives 0.7 and 3.0 gives 0.
        float ratingFloat = new BigDecimal(Float.toString(rating)).subtract(new BigDecimal(Integer.toString(ratingInt))).floatValue();

        // For 2.5 with five stars, stars 0 and 1 fill, stars 2 to 4 are emptied, and then star 2
        // gets the half drawable.
        for (int i = 0; i < ratingInt; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(fillDrawable);
        }

        for (int i = ratingInt; i < starCount; i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageDrawable(emptyDrawable);
        }

        if (ratingFloat > 0)
            ((ImageView) getChildAt(ratingInt)).setImageDrawable(halfDrawable);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!clickable)
            return false;

        // A new press cancels any running fill animation, so the next one restarts from the first
        // star.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(animateRunnable);
            animatedStarCount = 1;
        }else if (event.getAction() == MotionEvent.ACTION_UP) {

            // Maps x into equal slots: with width 500, five stars and x 230, this gives 2.3,
            // truncated to 2, plus one, so star 3; clamping covers touches outside the bounds.
            int star = (int) (event.getX() * starCount / getWidth()) + 1;
            star = Math.max(1, Math.min(star, starCount));

            chosenStar = star;

            if (chosenStarListener != null)
                chosenStarListener.onStarChosen(star);

            if (animate) {
                handler.postDelayed(animateRunnable, animateDelay);
            } else {
                setStar(chosenStar);
            }

            return true;
        }
        // Consuming DOWN as well is what lets this view receive the later UP.
        return true;
    }

    public void setAnimate(boolean animate) {
        this.animate = animate;
    }

    Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            // For chosen star 3, the runnable sets ratings 1, 2 and 3 at 200 ms intervals and
            // stops on the following run.
            if (animatedStarCount > chosenStar) {
                handler.removeCallbacks(animateRunnable);
            } else {
                setStar(animatedStarCount);
                animatedStarCount++;
                handler.postDelayed(animateRunnable, animateDelay);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Keeps the runnable from calling setStar after the view leaves the window.
        handler.removeCallbacks(animateRunnable);
    }
}
