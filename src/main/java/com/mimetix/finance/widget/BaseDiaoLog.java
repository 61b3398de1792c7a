package com.mimetix.finance.widget;

import android.content.Context;

/**
 * The same contract as BaseConfirmDialog, under the name PromoteMoneyDiaoLog extends.
 */
public abstract class BaseDiaoLog extends BaseConfirmDialog {

	public BaseDiaoLog(Context context) {
		super(context);
	}
}
