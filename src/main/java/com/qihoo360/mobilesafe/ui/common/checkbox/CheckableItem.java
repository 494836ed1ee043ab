/*
 * Adds to Checkable a nested listener that reports the view and its new checked state.
 */
package com.qihoo360.mobilesafe.ui.common.checkbox;

import android.view.View;
import android.widget.Checkable;

public interface CheckableItem extends Checkable {

    interface OnCheckedChangeListener {
        void onCheckedChanged(View v, boolean isChecked);
    }
}
