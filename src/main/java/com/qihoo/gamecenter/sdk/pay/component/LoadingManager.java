/*
 * Single-instance enum keeping at most one progress dialog open: show() first closes any dialog
 * already showing, and dismiss() clears the reference so repeated calls do nothing.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 
 * @description 唯一的 loading 对话框
 */
public enum LoadingManager {
	INSTANCE;

	private ProgressDialog mDialog;

	public void show(Activity activity, String message) {
		dismiss();
		mDialog = ProgressDialog.show(activity, null, message);
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
