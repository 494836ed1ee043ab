/*
 * BaseRow with a 25dp square left icon and a single-line main text center view. After BaseRow
 * builds the row, the constructor applies the left_icon and center_title attributes. The image
 * setters all cast leftView to ImageView and forward the call.
 */
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;
import com.qihoo360.mobilesafe.ui.common.textview.CommonMainTextView;

/**
 * 一般文字行
 */
abstract class MainTextRow<RIGHT extends View> extends BaseRow {

	public MainTextRow(Context context) {
		// Passing null attrs means only attribute defaults apply: no icon drawable and no title.
		this(context, null);
	}

	public MainTextRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CommonListRow);
		// A missing left_icon gives null, which leaves the icon empty.
		setImageDrawable(a.getDrawable(R.styleable.CommonListRow_left_icon));
		String mainText = a.getString(R.styleable.CommonListRow_center_title);
		// A missing or empty title leaves the center text as the view created it.
		if (!TextUtils.isEmpty(mainText)) {
			setText(mainText);
		}
		a.recycle();
	}

	public void setImageDrawable(Drawable drawable) {
		((ImageView) leftView).setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		((ImageView) leftView).setImageResource(resId);
	}

	public void setImageBitmap(Bitmap bitmap) {
		((ImageView) leftView).setImageBitmap(bitmap);
	}

	public void setImageBackgroundColor(int color) {
		((ImageView) leftView).setBackgroundColor(color);
	}

	public void setImageBackgroud(Drawable bm) {
		((ImageView) leftView).setBackgroundDrawable(bm);
	}

	/**
	 * The content description is kept equal to the visible text for accessibility.
	 */
	public void setText(CharSequence mainText) {
		((CommonMainTextView) centerView).setText(mainText);
		((CommonMainTextView) centerView).setContentDescription(mainText);
	}

	protected CommonMainTextView createMainTextView() {
		CommonMainTextView mainTextView = new CommonMainTextView(getContext());
		return mainTextView;
	}

	@Override
	protected View createCenterView() {
		return createMainTextView();
	}

	@Override
	protected View createLeftView() {
		return createLeftIconView();
	}

	protected ImageView createLeftIconView() {
		// The size is fixed at 25dp and, unlike in IconRow, has no overridable getter.
		final int iconSize = UiUtils.dp2px(getContext(), 25);
		ImageView leftIconView = new ImageView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		lp.width = iconSize;
		lp.height = iconSize;
		// The right margin sets the gap between the icon and the text.
		lp.rightMargin = getLeftViewRightMargin();
		leftIconView.setLayoutParams(lp);

		return leftIconView;
	}
	
	/**
	 * Public and overridable. It is called from the BaseRow constructor, so an override cannot use
	 * subclass fields.
	 */
	public int getLeftViewRightMargin(){
		return UiUtils.dp2px(getContext(), 12);
	}
}
