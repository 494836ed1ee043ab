/*
 * Builds a horizontal row: a text label, then a RelativeLayout where a CommonCheckBox1 and a
 * loading icon sit centered on top of each other, so one of them shows at a time. setLoading swaps
 * between the two and starts or clears a rotate animation on the icon. setChecked always ends
 * loading first, then sets the check state and colors the label dark or grey.
 * setCheckBoxVisibility hides or shows the check and changes the label's right margin to match.
 */
package com.qihoo360.mobilesafe.ui.common.other;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.checkbox.CommonCheckBox1;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;

public class CommonLoadingCheckBox extends LinearLayout {

    private CommonCheckBox1 checkBox;
    private TextView textView;

    private ImageView loadingIcon;
    /**
     * Label colors read once from resources in the constructor; setChecked and
     * setCheckBoxVisibility choose between them.
     */
    private int darkTextColor;
    private int greyTextColor;

    public CommonLoadingCheckBox(Context context) {
        this(context, null);
    }

    public CommonLoadingCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        textView = new TextView(getContext());
        LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 9dp gap between label and checkbox; setCheckBoxVisibility removes this value and later
        // sets it back.
        textViewParams.rightMargin = UiUtils.dp2px(getContext(), 9F);
        textViewParams.gravity = Gravity.CENTER_VERTICAL;
        // The size is in pixels because getDimension already returns pixels, while
        // setTextSize(int) below uses the TextView default unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_f));

        darkTextColor = getResources().getColor(R.color.common_font_color_dark);
        greyTextColor = getResources().getColor(R.color.common_font_color_grey);

        addView(textView, textViewParams);

        RelativeLayout checkboxLayout = new RelativeLayout(context);
        checkBox = new CommonCheckBox1(context);
        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkBoxParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        checkboxLayout.addView(checkBox, checkBoxParams);
        checkBox.setId(R.id.common_check);

        loadingIcon = new ImageView(getContext());
        loadingIcon.setImageDrawable(getResources().getDrawable(R.drawable.common_v5_loading_icon));
        // Must come after both checkBox and loadingIcon are created, since setLoading touches
        // both; it starts the row with the icon GONE and the checkbox VISIBLE.
        setLoading(false);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        checkboxLayout.addView(loadingIcon, progressParams);

        addView(checkboxLayout);
    }

    public void setCheckClickable(boolean clickable) {
        checkBox.setClickable(clickable);
    }

    public void setLoading(boolean loading) {
        loadingIcon.setVisibility(loading ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the checkbox's space, so the row does not change width
        // while the icon spins in its place.
        checkBox.setVisibility(loading ? INVISIBLE : VISIBLE);
        if (loading) {
            Animation loadingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.common_loading_rotate);
            loadingIcon.startAnimation(loadingAnim);
        } else {
            loadingIcon.clearAnimation();
        }
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        // This overload also sets the content description for accessibility; the resource-id
        // overload does not.
        textView.setContentDescription(text);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setTextColor(int textColor) {
        textView.setTextColor(textColor);
    }

    public void setTextColor(ColorStateList colorStateList) {
        textView.setTextColor(colorStateList);
    }

    public void setTextSize(int size) {
        textView.setTextSize(size);
    }

    public void setChecked(boolean value) {
        // Any loading spin is ended before the state is shown, so the checkbox is visible again.
        setLoading(false);
        checkBox.setChecked(value);
        // Checked rows get the dark label color, unchecked rows the grey one.
        textView.setTextColor(value ? darkTextColor : greyTextColor);
    }

    public void setOnCheckClickedListener(OnClickListener listener) {
        checkBox.setOnClickListener(listener);
    }

    /**
     * 添加是否显示CheckBox选项
     */
    public void setCheckBoxVisibility(int visibility) {
        checkBox.setCheckBoxVisibility(visibility);
        // A hidden checkbox drops the label's margin so no gap is left after it, and greys the
        // label; the else branch restores the 9dp margin but leaves the color to the next
        // setChecked or setTextColor call.
        if(visibility == INVISIBLE || visibility == GONE){
            LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) textView.getLayoutParams();

            textViewParams.rightMargin = 0;
            // The margin was changed in place on the existing params, so a new layout pass has to
            // be requested.
            textView.requestLayout();

            setTextColor(greyTextColor);
        }
        else{
            LinearLayout.LayoutParams textViewParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            textViewParams.rightMargin = UiUtils.dp2px(getContext(), 9F);
            textView.requestLayout();
        }
    }
}
