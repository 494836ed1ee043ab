/*
 * LeftIconRow variant with a two-line center view (main text and summary), a 54dp height and a
 * grey background. The summary line is hidden whenever its text is empty. The setters reach the
 * inner text views through the center view's getters and keep each content description equal to
 * its text.
 */
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;
import com.qihoo360.mobilesafe.ui.common.textview.CommonRowCenterDoubleLineE;

/**
 * 中间双排文字
 */
abstract class DoubleLineERow<RIGHT extends View> extends LeftIconRow {
	public DoubleLineERow(Context context) {
		super(context);
		// This must run after super(), because BaseRow.initView sets the light background and this
		// call replaces it.
		setGreyBackground();
	}

	public DoubleLineERow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGreyBackground();
	}

	/**
	 * The margin is given in dp, so 20 becomes dp2px(20). This replaces the left margin that
	 * BaseRow.initView assigned when it added the icon.
	 */
	public void setLeftMargin(int margin) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((ImageView) leftView)
				.getLayoutParams();
		params.leftMargin = UiUtils.dp2px(getContext(), margin);
		((ImageView) leftView).setLayoutParams(params);
	}

	/**
	 * The content description mirrors the text so accessibility services read the same label.
	 */
	public void setText(CharSequence mainText) {
		((CommonRowCenterDoubleLineE) centerView).getMainText().setText(
				mainText);
		((CommonRowCenterDoubleLineE) centerView).getMainText()
				.setContentDescription(mainText);
	}

	public void setSummaryText(CharSequence text) {
		// Null or empty text sets the summary to GONE so it takes no space. The old text stays in
		// the view but is hidden until a non-empty value replaces it.
		if (!TextUtils.isEmpty(text)) {
			((CommonRowCenterDoubleLineE) centerView).getSummaryText()
					.setVisibility(View.VISIBLE);
			((CommonRowCenterDoubleLineE) centerView).getSummaryText().setText(
					text);
			((CommonRowCenterDoubleLineE) centerView).getSummaryText()
					.setContentDescription(text);
		} else {
			((CommonRowCenterDoubleLineE) centerView).getSummaryText()
					.setVisibility(View.GONE);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		((ImageView) leftView).setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		((ImageView) leftView).setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bm) {
		((ImageView) leftView).setImageBitmap(bm);
	}

	public void setImageBackgroud(Drawable bm) {
		((ImageView) leftView).setBackgroundDrawable(bm);
	}

	protected CommonRowCenterDoubleLineE createDoubleLineEView() {
		return new CommonRowCenterDoubleLineE(getContext());
	}

	@Override
	protected View createCenterView() {
		return createDoubleLineEView();
	}

	@Override
	protected int getRestrictHeight() {
		return UiUtils.dp2px(getContext(), 54);
	}

	private void setGreyBackground() {
		setBackgroundResource(R.color.common_color_bg_grey);
	}
}
