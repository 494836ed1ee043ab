package com.qihoo360.mobilesafe.ui.common.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.R;

/**
 * The main text of a row: one line in the dark font colour, cut at the end when too long.
 */
public class CommonMainTextView extends TextView {

	public CommonMainTextView(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_d));
		setTextColor(getResources().getColor(R.color.common_font_color_dark));
	}
}
