package com.qihoo360.mobilesafe.ui.common.textview;

import android.content.Context;

/**
 * The centre text of an up/down arrow row, in the row's main text style.
 */
public class CommonRowUpDownArrowText extends CommonMainTextView {

	public CommonRowUpDownArrowText(Context context) {
		super(context);
	}
}
