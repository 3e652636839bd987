/*
 * Text view showing the qihoo_user_name extra of the launching intent, vertically centred; the
 * text is read once, at construction.
 */
package com.qihoo.gamecenter.sdk.pay.accountsetting.view;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 
 * @description 当前登录账号的名字（启动 Intent 的 qihoo_user_name）
 */
public class AccountNameView extends TextView {

	public AccountNameView(Activity activity) {
		super(activity);
		setGravity(Gravity.CENTER_VERTICAL);
		setTextColor(0xff4C4C4C);
		setText(activity.getIntent().getStringExtra("qihoo_user_name"));
	}
}
