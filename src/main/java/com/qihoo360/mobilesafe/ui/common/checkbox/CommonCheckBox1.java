package com.qihoo360.mobilesafe.ui.common.checkbox;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.mobilesafe.common.R;

/**
 * Check box drawn by an inner image: the selected state of the row check selector shows it
 * checked. The inner image has its own visibility, so hiding the box survives the outer view being
 * shown and hidden while loading.
 */
public class CommonCheckBox1 extends FrameLayout {

    private final ImageView boxImage;

    public CommonCheckBox1(Context context) {
        super(context);
        boxImage = new ImageView(context);
        boxImage.setImageResource(R.drawable.inner_row_checkbox2_selector);
        addView(boxImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setChecked(boolean checked) {
        boxImage.setSelected(checked);
    }

    public void setCheckBoxVisibility(int visibility) {
        boxImage.setVisibility(visibility);
    }
}
