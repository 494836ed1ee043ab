package com.qihoo360.mobilesafe.ui.common.textview;

import android.content.Context;
import android.widget.TextView;

/**
 * The double line of the grey rows, whose owner sets the two text views itself.
 */
public class CommonRowCenterDoubleLineE extends CommonRowCenterDoubleLine {

	public CommonRowCenterDoubleLineE(Context context) {
		super(context);
	}

	public TextView getMainText() {
		return mainText;
	}

	public TextView getSummaryText() {
		return summaryText;
	}
}
