package com.mimetix.finance.widget;

import android.content.Context;

import com.mimetix.finance.bean.Check;

/**
 * The app-update prompt. A forced upgrade has no cancel button, so the only way on is to update.
 */
public class UpgradeDilog extends BaseDilog {

	private boolean mForced;
	private UpgradeDilogListener mUpgradeListener;

	/** check is the upgrade reply; none of its fields carries text, so the texts are fixed. */
	public UpgradeDilog(Context context, boolean forced, Check check, UpgradeDilogListener listener) {
		super(context, "发现新版本",
				forced ? "当前版本已停止维护，请更新到最新版本后继续使用。" : "新版本已发布，建议立即更新，体验更多新功能。",
				"立即更新", forced ? null : "以后再说");
		mForced = forced;
		mUpgradeListener = listener;
	}

	@Override
	protected void onOkClick() {
		if (mForced) {
			mUpgradeListener.forceUpgrade();
		} else {
			mUpgradeListener.generalUpgrade();
		}
	}

	@Override
	protected void onCancelClick() {
		mUpgradeListener.cancle();
	}

	public interface UpgradeDilogListener {
		void cancle();

		void forceUpgrade();

		void generalUpgrade();
	}
}
