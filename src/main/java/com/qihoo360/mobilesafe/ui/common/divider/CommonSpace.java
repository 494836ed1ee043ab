/*
 * A grey spacer block for separating sections, with one-pixel divider lines pinned to its top and
 * bottom and an optional grey title. The constructor reads the sysopti_pref attributes for the
 * left margin, title, height and line visibility. onMeasure then forces an exact height:
 * spaceHeight plus two pixels for the lines, or exactly one pixel when spaceHeight is 1. In that
 * one-pixel case it hides the bottom line and picks a different background, unless setSpaceColor
 * has been called.
 */
package com.qihoo360.mobilesafe.ui.common.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.AttributeUtils;

public final class CommonSpace extends RelativeLayout {
    private final View mTopLine;
    private final View mBottomLine;

    private View bottomImage;
    /**
     * A value of 1 puts onMeasure into a thin single-pixel mode. The value rises to 36dp when a
     * title is shown, and a positive space_height attribute overrides both.
     */
    private int spaceHeight = 1;
    /**
     * Once set, onMeasure stops replacing the background with its default grey.
     */
    private boolean hasSpaceColor;

    public CommonSpace(Context context) {
        this(context, null);
    }

    public CommonSpace(Context context, AttributeSet attrs) {
        super(context, attrs);

        setBackgroundResource(R.color.common_color_bg_grey);

        mTopLine = createDividerLine();
        // -1 is MATCH_PARENT. Each line spans the full width and is one pixel tall.
        RelativeLayout.LayoutParams topLineParams = new RelativeLayout.LayoutParams(-1, 1);
        topLineParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        addView(mTopLine, topLineParams);

        mBottomLine = createDividerLine();
        topLineParams = new RelativeLayout.LayoutParams(-1, 1);
        topLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, topLineParams);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.sysopti_pref);
        // Only the top line's left margin comes from XML. The other three margins start at zero.
        setMargins(a.getDimensionPixelOffset(R.styleable.sysopti_pref_left_margin, 0), 0, 0, 0);
        setBottomImage(a);

        String space_title = a.getString(R.styleable.sysopti_pref_title);
        if (!TextUtils.isEmpty(space_title)) {
            TextView tv_space_title = new TextView(context);
            tv_space_title.setText(space_title);
            tv_space_title.setContentDescription(space_title);
            tv_space_title.setTextColor(getResources().getColor(R.color.common_font_color_grey));
            tv_space_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_f));
            tv_space_title.setPadding(AttributeUtils.dp2px(context, 15F), 0, 0, 0);
            // -2 is WRAP_CONTENT. The title is vertically centered and indented 15dp.
            LayoutParams paramsxj_title = new LayoutParams(-2, -2);
            paramsxj_title.addRule(CENTER_VERTICAL);
            addView(tv_space_title, paramsxj_title);
            spaceHeight = AttributeUtils.dp2px(context, 36F);
        }

        // A positive space_height replaces both the default and the 36dp title height.
        int space_height = a.getDimensionPixelOffset(R.styleable.sysopti_pref_space_height, 0);
        if (space_height > 0) {
            spaceHeight = space_height;
        }
        setSpaceHeight(spaceHeight);

        boolean space_top_visible = a.getBoolean(R.styleable.sysopti_pref_space_top_visible, true);
        boolean space_bottom_visible = a.getBoolean(R.styleable.sysopti_pref_space_bottom_visible, true);
        // Both lines default to visible. onMeasure may still hide the bottom one later when the
        // height is 1.
        mBottomLine.setVisibility(space_bottom_visible ? View.VISIBLE : View.GONE);
        mTopLine.setVisibility(space_top_visible ? View.VISIBLE : View.GONE);
        a.recycle();
    }

    /**
     * 设置左右两边的边距
     *
     * @param mls 上面的左边距
     * @param mrs 上面的右边距
     * @param mlx 下面的左边距
     * @param mrx 下面的右边距
     */
    public void setMargins(int mls, int mrs, int mlx, int mrx) {
        // The casts hold because the constructor added both lines with RelativeLayout params.
        RelativeLayout.LayoutParams slp = (RelativeLayout.LayoutParams) mTopLine.getLayoutParams();
        RelativeLayout.LayoutParams xlp = (RelativeLayout.LayoutParams) mBottomLine.getLayoutParams();
        slp.leftMargin = mls;
        slp.rightMargin = mrs;
        xlp.leftMargin = mlx;
        xlp.rightMargin = mrx;
        mTopLine.requestLayout();
        mBottomLine.requestLayout();
    }

    public void setBottomImage(final TypedArray a) {
        @SuppressWarnings("deprecation")
        Drawable backgroundImage = a.getDrawable(R.styleable.sysopti_pref_icon);

        // The view is built only when the icon attribute is present.
        if (null != backgroundImage) {
            bottomImage = new View(getContext());
            bottomImage.setBackgroundDrawable(backgroundImage);
        }
    }

    public void setSpaceColor(final int color) {
        hasSpaceColor = true;
        setBackgroundColor(color);
    }

    public void setDividerColor(final int color) {
        mTopLine.setBackgroundColor(color);
        mBottomLine.setBackgroundColor(color);
    }

    /**
     * Returns this so calls can be chained.
     */
    public CommonSpace setSpaceHeight(int height) {
        spaceHeight = height;
        requestLayout();
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (1 == spaceHeight) {
            // Nothing in onMeasure makes this line visible again, so raising the height later does
            // not bring it back.
            mBottomLine.setVisibility(View.GONE);
        }

        if (!hasSpaceColor) {
            setBackgroundResource(1 == spaceHeight ? R.color.common_color_bg_grey2 : R.color.common_color_bg_grey);
        }
        // Adds one pixel for each divider line. For example, 36px becomes 38px, while 1 stays 1.
        int height = 1 == spaceHeight ? spaceHeight : spaceHeight + 2;
        // The parent's height spec is ignored, so the size is always exact.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private View createDividerLine() {
        View divider = new View(getContext());
        divider.setBackgroundResource(R.color.common_color_bg_grey);
        return divider;
    }
}
