/*
 * Builds a row of fixed height from up to three child views that subclasses supply through the
 * create methods, plus a bottom divider. The constructor runs initView, which calls the factories
 * and gives the views fixed ids. It then places the left view at the parent's left and the right
 * view at the parent's right, and puts the center view between them with RIGHT_OF/LEFT_OF rules.
 * Last, it applies the XML visibility attributes. Because the factories and the margin getters run
 * from inside the constructor, subclass fields are not yet initialized when they are called.
 * setLeftVisible saves the center view's left margin in the center view's tag so it can be
 * restored when the left view is shown again.
 */
package com.qihoo360.mobilesafe.ui.common.row;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.qihoo360.mobilesafe.common.R;
import com.qihoo360.mobilesafe.ui.common.util.UiUtils;
import com.qihoo360.mobilesafe.ui.common.ripplelayout.CommonRippleRelativeLayout;

/**
 * 表格基类,如果要创建表格或自定义表格,尽量从此类继承 LEFT 表格左侧view,CENTER 表格中间view（主体）,RIGHT
 * 表格右侧view
 */
abstract class BaseRow<LEFT extends View, CENTER extends View, RIGHT extends View>
		extends CommonRippleRelativeLayout {

	/**
	 * The left and right views may be null, and every use checks them. The center view must not be
	 * null, because initView reads its layout params without a check.
	 */
	protected LEFT leftView;
	protected CENTER centerView;
	protected RIGHT rightView;
	/**
	 * Fixed ids let the center view's RIGHT_OF and LEFT_OF rules refer to its neighbours.
	 */
	protected final int leftViewId = R.id.common_ll_left;
	protected final int centerViewId = R.id.common_ll_middle;
	protected final int rightViewId = R.id.common_ll_right;
	private View dividerView;
	/**
	 * Cached from getLeftMargin() during construction. setLeftVisible(false) reuses it when it
	 * pins the center view to the parent's left edge.
	 */
	private int leftMargin;
	private int restrictHeight;

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams params) {
		// Every child added through addView goes through the conversion below, so child params are
		// always RelativeLayout params.
		return toRelativeLayoutParams(params);
	}

	/**
	 * 根据params获取实际的布局参数
	 */
	protected RelativeLayout.LayoutParams toRelativeLayoutParams(
			ViewGroup.LayoutParams params) {
		// For null params the result is wrap_content and vertically centered. RelativeLayout
		// params are returned as the same object, so changing the result changes the view's own
		// params. MarginLayoutParams are copied with their margins, and any other params keep only
		// their width and height.
		if (params == null) {
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.CENTER_VERTICAL);
			return rllp;
		} else if (params instanceof RelativeLayout.LayoutParams) {
			return (RelativeLayout.LayoutParams) params;
		} else if (params instanceof MarginLayoutParams) {
			MarginLayoutParams p = (MarginLayoutParams) params;
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					p);
			return lp;
		} else {
			return new RelativeLayout.LayoutParams(params);
		}
	}

	/**
	 * The constructor calls each factory once, in the order left, center, right. createLeftView
	 * and createRightView may return null to leave out that slot.
	 */
	protected abstract RIGHT createRightView();

	protected abstract CENTER createCenterView();

	protected abstract LEFT createLeftView();

	public BaseRow(Context context) {
		this(context, null);
	}

	public BaseRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public void setDividerVisible(boolean visible) {
		dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 是否留出左侧的空隙,默认为true
	 * 
	 * @param b
	 */
	public void setDividerLeftPadding(boolean b) {
		// true gives a 15dp left margin and false gives 0. The cast holds because initView added
		// the divider with RelativeLayout params.
		int leftPadding = b ? UiUtils.dp2px(getContext(), 15) : 0;
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) dividerView
				.getLayoutParams();
		params.leftMargin = leftPadding;
		dividerView.setLayoutParams(params);
	}

	public void setRightVisible(boolean visible) {
		if (rightView == null) {
			return;
		}

		rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCenterVisible(boolean visible) {
		centerView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftVisible(boolean visible) {
		if (leftView == null) {
			return;
		}

		// The cast holds because initView adds the center view with RelativeLayout params.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) centerView
				.getLayoutParams();
		if (!visible) {
			// The margin is saved only when the center view is not yet pinned left. This stops a
			// second hide from overwriting the saved margin with leftMargin.
			if (params.getRules()[RelativeLayout.ALIGN_PARENT_LEFT] == 0) {
				centerView.setTag(params.leftMargin);
			}
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.leftMargin = leftMargin;
		} else {
			// A verb of 0 clears the ALIGN_PARENT_LEFT rule. The RIGHT_OF rule set in initView is
			// still in place, so the center view goes back next to the left view.
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			// If the view was never hidden, the tag is null and unboxing throws. The catch then
			// keeps the current margin. This happens during construction, when showLeft is true.
			try {
				params.leftMargin = (Integer) centerView.getTag();
			} catch (Exception e) {
			}
		}

		requestLayout();
		leftView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	protected int getRestrictHeight() {
		return restrictHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's height spec is ignored and the height is always exactly
		// getRestrictHeight(), which is 66dp here and 54dp in DoubleLineERow.
		super.onMeasure(
				widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(getRestrictHeight(),
						MeasureSpec.EXACTLY));
	}
	
	private void initView(Context context, AttributeSet attrs) {
		// restrictHeight is read only by the default getRestrictHeight(). getLeftPadding() and
		// getLeftMargin() can be overridden and run during construction.
		restrictHeight = UiUtils.dp2px(getContext(), 66);
		int leftPadding = getLeftPadding();
		int rightPadding = UiUtils.dp2px(getContext(), 18);
		leftMargin = getLeftMargin();

		leftView = createLeftView();
		centerView = createCenterView();
		rightView = createRightView();

		// Ids must be set before any rule reads getId().
		setViewId(leftView, leftViewId);
		setViewId(centerView, centerViewId);
		setViewId(rightView, rightViewId);

		// 使用子类的属性
		RelativeLayout.LayoutParams centerParams = toRelativeLayoutParams(centerView
				.getLayoutParams());

		// With no left view, the center view takes the row's left margin itself.
		if (leftView == null) {
			centerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			centerParams.leftMargin = leftMargin;
		}

		if (leftView != null) {
			RelativeLayout.LayoutParams leftIconParams = toRelativeLayoutParams(leftView
					.getLayoutParams());
			// This replaces any left margin the factory set, such as the 36dp from LeftIconRow,
			// with getLeftMargin(), which is 18dp by default.
			leftIconParams.leftMargin = leftMargin;
			addView(leftView, leftIconParams);
			centerParams.addRule(RelativeLayout.RIGHT_OF, leftView.getId());
		}

		if (rightView != null) {
			ViewGroup.LayoutParams rightParams = rightView.getLayoutParams();
			RelativeLayout.LayoutParams rightLp = toRelativeLayoutParams(rightParams);
			rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The default 18dp right margin applies only when the right view came without params.
			// Supplied params keep their own margin.
			if (rightParams == null) {
				rightLp.rightMargin = rightPadding;
			}

			addView(rightView, rightLp);
			centerParams.addRule(RelativeLayout.LEFT_OF, rightView.getId());
		}

		// Always 9dp, replacing any right margin the center view brought.
		centerParams.rightMargin = UiUtils.dp2px(getContext(), 9);

		addView(centerView, centerParams);

		// 底部的分割线
		dividerView = new View(getContext());
		dividerView.setBackgroundResource(R.color.common_color_bg_grey);
		// A 1px full-width line at the bottom. Its left margin starts at getLeftPadding().
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1);
		dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dividerParams.leftMargin = leftPadding;
		addView(dividerView, dividerParams);
		setBackgroundResource(R.color.common_color_primary_light);
		// The attributes are read only after all children are added, because setLeftVisible needs
		// the center view's params. All three flags default to true.
		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.CommonListRow);
		boolean showLeft = a.getBoolean(R.styleable.CommonListRow_left_visible,
				true);
		boolean showRight = a.getBoolean(
				R.styleable.CommonListRow_right_visible, true);
		boolean showDivider = a.getBoolean(
				R.styleable.CommonListRow_divider_visible, true);

		setLeftVisible(showLeft);
		setRightVisible(showRight);
		setDividerVisible(showDivider);
		a.recycle();
	}

	/**
	 * The left margin of the left view, or of the center view when there is
	 * no left view
	 */
	public int getLeftMargin() {
		// Can be overridden, but it is called from the constructor, so an override cannot rely on
		// subclass fields.
		return UiUtils.dp2px(getContext(), 18);
	}

	/**
	 * The initial left margin of the bottom divider view
	 */
	public int getLeftPadding() {
		return UiUtils.dp2px(getContext(), 15);
	}

	private void setViewId(View v, int id) {
		if (v == null) {
			return;
		}

		v.setId(id);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The enabled state goes to each child slot that exists, so they can show a disabled look.
		super.setEnabled(enabled);
		if (leftView != null) {
			leftView.setEnabled(enabled);
		}
		if (centerView != null) {
			centerView.setEnabled(enabled);
		}
		if (rightView != null) {
			rightView.setEnabled(enabled);
		}
	}
}
