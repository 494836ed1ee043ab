/*
 * IconRow whose center is an up/down arrow text view. The setters cast leftView or centerView and
 * forward image and text calls.
 */
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.mobilesafe.ui.common.textview.CommonRowUpDownArrowText;

abstract class UpDownArrowRow<RIGHT extends View> extends IconRow {

	public UpDownArrowRow(Context context) {
		super(context);
	}

	public UpDownArrowRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View createCenterView() {
		return createUpDownArrowText();
	}

	public void setImageBitmap(Bitmap bm) {
		((ImageView) leftView).setImageBitmap(bm);
	}

	public void setImageBackgroud(Drawable bm) {
		((ImageView) leftView).setBackgroundDrawable(bm);
	}

	/**
	 * The cast holds as long as createCenterView returns createUpDownArrowText().
	 */
	public void setText(CharSequence mainText) {
		((CommonRowUpDownArrowText) centerView).setText(mainText);
	}

	/**
	 * Subclasses can override this hook to customize the center view. It runs during the BaseRow
	 * constructor.
	 */
	protected CommonRowUpDownArrowText createUpDownArrowText() {
		CommonRowUpDownArrowText upDownArrowTextView = new CommonRowUpDownArrowText(
				getContext());
		return upDownArrowTextView;
	}
}
