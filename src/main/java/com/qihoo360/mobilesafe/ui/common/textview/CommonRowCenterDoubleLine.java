package com.qihoo360.mobilesafe.ui.common.textview;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.mobilesafe.common.R;

/**
 * Two lines in a row's centre: the main text above a smaller grey summary.
 */
public class CommonRowCenterDoubleLine extends LinearLayout {

	protected final TextView mainText;
	protected final TextView summaryText;

	public CommonRowCenterDoubleLine(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mainText = new CommonMainTextView(context);
		addView(mainText);
		summaryText = new TextView(context);
		summaryText.setSingleLine();
		summaryText.setEllipsize(TextUtils.TruncateAt.END);
		summaryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.common_font_size_f));
		summaryText.setTextColor(getResources().getColor(R.color.common_font_color_grey));
		addView(summaryText);
	}

	public void setMainText(CharSequence text) {
		mainText.setText(text);
	}

	public void setSummaryText(CharSequence text) {
		summaryText.setText(text);
	}

	public void setSummaryEllipsize(TextUtils.TruncateAt ellipsize) {
		summaryText.setEllipsize(ellipsize);
	}

	public void setSummaryEms(int ems) {
		summaryText.setEms(ems);
	}

	public void setSummaryTextColor(int color) {
		summaryText.setTextColor(color);
	}
}
