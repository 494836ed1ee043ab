/*
 * BaseRow whose left slot is a vertically centered 21dp square ImageView with a 12dp gap to the
 * center. It reads no attributes and offers no image setters, which subclasses such as
 * DoubleLineERow add.
 */
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.ui.common.util.UiUtils;

/**
 * 一般图标行
 */
abstract class LeftIconRow<CENTER extends View, RIGHT extends View> extends
		BaseRow {
	public LeftIconRow(Context context) {
		super(context);
	}

	public LeftIconRow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected ImageView createLeftIconView() {
		ImageView leftIconView = new ImageView(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.height = getIconHeight();
		lp.width = getIconWidth();
		lp.rightMargin = UiUtils.dp2px(getContext(), 12);
		// BaseRow.initView replaces this left margin with getLeftMargin() when it adds the view,
		// so the icon's starting offset comes from that getter.
		lp.leftMargin = UiUtils.dp2px(getContext(), 36);

		leftIconView.setLayoutParams(lp);

		return leftIconView;
	}

	@Override
	protected View createLeftView() {
		return createLeftIconView();
	}

	/**
	 * The size getters can be overridden and are read while the BaseRow constructor builds the
	 * icon.
	 */
	protected int getIconHeight() {
		return UiUtils.dp2px(getContext(), 21);
	}

	protected int getIconWidth() {
		return UiUtils.dp2px(getContext(), 21);
	}
}
