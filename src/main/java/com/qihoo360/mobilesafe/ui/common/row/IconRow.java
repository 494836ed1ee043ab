/*
 * BaseRow whose left slot is a vertically centered ImageView with a 36dp square size and a 16dp
 * gap to the center. The constructor loads the left_icon attribute after BaseRow has finished
 * building the row. The center and right views are still left to subclasses.
 */
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;

/**
 * 一般图标行
 */
abstract class IconRow<CENTER extends View, RIGHT extends View> extends
		BaseRow {

	public IconRow(Context context) {
		this(context, null);
	}

	public IconRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CommonListRow);
		// A missing attribute yields a null drawable, which leaves the icon empty. With the
		// one-argument constructor, attrs is null and only defaults apply.
		setImageDrawable(a.getDrawable(R.styleable.CommonListRow_left_icon));
		a.recycle();
	}

	/**
	 * The cast assumes createLeftView still returns the ImageView built below.
	 */
	public void setImageDrawable(Drawable drawable) {
		((ImageView) leftView).setImageDrawable(drawable);
	}
	
	public void setImageResource(int resId) {
		((ImageView) leftView).setImageResource(resId);
	}

	public ImageView getImageView() {
		return (ImageView) leftView;
	}

	protected ImageView createLeftIconView() {
		ImageView leftIconView = new ImageView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		// The fixed size from the getters replaces WRAP_CONTENT. Subclasses can override the
		// getters, which run during construction.
		lp.height = getIconHeight();
		lp.width = getIconWidth();
		// No left margin is set here, because BaseRow.initView assigns getLeftMargin() when it
		// adds the view.
		lp.rightMargin = UiUtils.dp2px(getContext(), 16);
		leftIconView.setLayoutParams(lp);
		
		return leftIconView;
	}

	@Override
	protected View createLeftView() {
		return createLeftIconView();
	}

	protected int getIconHeight() {
		return UiUtils.dp2px(getContext(), 36);
	}

	protected int getIconWidth() {
		return UiUtils.dp2px(getContext(), 36);
	}
}
