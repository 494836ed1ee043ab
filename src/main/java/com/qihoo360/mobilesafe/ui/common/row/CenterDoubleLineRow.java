/*
 * IconRow whose center is a two-line text view (main text and summary). Each setter casts
 * centerView or leftView and forwards the call.
 */
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.mobilesafe.ui.common.textview.CommonRowCenterDoubleLine;

/**
 * 中间双排文字
 */
abstract class CenterDoubleLineRow<RIGHT extends View> extends IconRow {
	public CenterDoubleLineRow(Context context) {
		super(context);
	}

	public CenterDoubleLineRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The cast holds as long as createCenterView returns createDoubleLineView(), which is typed as
	 * CommonRowCenterDoubleLine.
	 */
	public void setText(CharSequence mainText) {
		((CommonRowCenterDoubleLine) centerView).setMainText(mainText);
	}
	
	public void setSummaryText(CharSequence text) {
		((CommonRowCenterDoubleLine) centerView).setSummaryText(text);
	}
	
	public void setSummaryEllipsize(TextUtils.TruncateAt ellipsize) {
		((CommonRowCenterDoubleLine) centerView).setSummaryEllipsize(ellipsize);
	}
	
	public void setSummaryEms(int ems) {
		((CommonRowCenterDoubleLine) centerView).setSummaryEms(ems);
	}
	
	/**
	 * This overrides IconRow's version with the same behaviour, so the icon comes from a resource
	 * id.
	 */
	@Override
	public void setImageResource(int resId) {
		((ImageView) leftView).setImageResource(resId);
	}
	
	public void setImageBitmap(Bitmap bm) {
		((ImageView) leftView).setImageBitmap(bm);
	}
	
	public void setImageBackgroud(Drawable bm) {
		((ImageView) leftView).setBackgroundDrawable(bm);
	}
	
	public void setSummaryTextColor(int color) {
		((CommonRowCenterDoubleLine) centerView).setSummaryTextColor(color);
	}

	/**
	 * Subclasses can override this to supply a customized double-line view. It runs during the
	 * BaseRow constructor, before subclass fields are set.
	 */
	protected CommonRowCenterDoubleLine createDoubleLineView() {
		return new CommonRowCenterDoubleLine(getContext());
	}

	@Override
	protected View createCenterView() {
		return createDoubleLineView();
	}
}
