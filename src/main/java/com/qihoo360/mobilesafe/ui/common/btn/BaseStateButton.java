/*
 * A button whose background switches among pressed, disabled and normal drawables supplied by
 * subclasses, with centered text, a 3dp corner radius and 12dp side padding. The constructor calls
 * the three abstract drawable getters, so subclass overrides run before the subclass's own field
 * initializers and constructor body. onMeasure replaces wrap_content or unbounded heights with
 * getRestrictHeight, so the button does not stretch to fill its parent.
 */
package com.qihoo360.mobilesafe.ui.common.btn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.ripplelayout.CommonRippleButton;
import com.qihoo360.mobilesafe.ui.common.util.AttributeUtils;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;

/**
 * 根据不同的state显示不同的背景
 */
abstract class BaseStateButton extends CommonRippleButton {

    public BaseStateButton(final Context context) {
        this(context, null);
    }

    public BaseStateButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setRoundRadius(AttributeUtils.dp2px(context, 3F));

        setGravity(Gravity.CENTER);
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_d));

        final Drawable normalDrawable = getNormalDrawable();
        final Drawable pressedDrawable = getPressedDrawable();
        final Drawable disabledDrawable = getDisabledDrawable();

        // A StateListDrawable uses the first entry that matches, so the pressed state is checked
        // first, then not-enabled, then the fallback.
        final StateListDrawable sld = new StateListDrawable();
        sld.addState(new int[]{
                android.R.attr.state_pressed
        }, pressedDrawable);

        sld.addState(new int[]{
                -android.R.attr.state_enabled
        }, disabledDrawable);

        // A spec holding only 0 acts as the fallback entry and matches whenever the two earlier
        // entries do not.
        sld.addState(new int[]{
                0
        }, normalDrawable);
        setBackgroundDrawable(sld);

        final int padding = UiUtils.dp2px(getContext(), 12F);
        setPadding(padding, 0, padding, 0);
    }

    protected abstract Drawable getDisabledDrawable();

    protected abstract Drawable getPressedDrawable();

    protected abstract Drawable getNormalDrawable();

    /**
     * 期望的控件高度。wrap_content时使用
     */
    protected abstract int getRestrictHeight();

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // 防止wrap_content撑满全屏
        final int hms = MeasureSpec.getMode(heightMeasureSpec);
        final int hsize = MeasureSpec.getSize(heightMeasureSpec);

        final int heightSpec;
        switch (hms) {
            case MeasureSpec.AT_MOST:
                // An AT_MOST bound is capped at the preferred height and then made exact. For
                // example, a limit of 300px with a preferred 132px gives exactly 132px, and a
                // limit of 100px gives 100px.
                final int targetHeight = Math.min(hsize, getRestrictHeight());
                heightSpec = MeasureSpec.makeMeasureSpec(targetHeight, MeasureSpec.EXACTLY);
                break;

            case MeasureSpec.UNSPECIFIED:
                // With no bound from the parent, the preferred height is used as is.
                heightSpec = MeasureSpec.makeMeasureSpec(getRestrictHeight(), MeasureSpec.EXACTLY);
                break;

            default:
                // EXACTLY specs pass through, so a fixed layout height still wins.
                heightSpec = heightMeasureSpec;
                break;
        }

        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
