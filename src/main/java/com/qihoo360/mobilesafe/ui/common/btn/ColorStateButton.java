/*
 * Supplies BaseStateButton's pressed, disabled and normal backgrounds as flat rectangles in colors
 * chosen by subclasses. It also sets a preferred wrap_content height of 44dp and the text color
 * from getTextColor.
 */
package com.qihoo360.mobilesafe.ui.common.btn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;

abstract class ColorStateButton extends BaseStateButton {

    public ColorStateButton(final Context context) {
        this(context, null);
    }

    public ColorStateButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_d));
        setTextColor(getTextColor());
    }

    protected abstract int getDisabledColor();

    protected abstract int getPressedColor();

    protected abstract int getNormalColor();

    /**
     * Overridable, and called from the constructor, so an override must not rely on subclass
     * fields.
     */
    protected int getTextColor() {
        return getResources().getColor(R.color.common_font_color_dark);
    }

    @Override
    protected int getRestrictHeight() {
        // This is the height onMeasure in the base class uses when the parent gives no exact
        // height.
        return UiUtils.dp2px(getContext(), 44F);
    }

    @Override
    protected Drawable getDisabledDrawable() {
        return UiUtils.createRectDrawable(getContext(), getDisabledColor());
    }

    @Override
    protected Drawable getPressedDrawable() {
        return UiUtils.createRectDrawable(getContext(), getPressedColor());
    }

    @Override
    protected Drawable getNormalDrawable() {
        return UiUtils.createRectDrawable(getContext(), getNormalColor());
    }
}
