/*
 * Hosts the Alipay signing screen: on creation the whole window becomes a BindALiPayContentView
 * built from this activity and its launching intent.
 */
package com.qihoo.gamecenter.sdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.pay.view.BindALiPayContentView;

/**
 * 
 * @description 支付宝签约界面的 Activity
 */
public class BindALiPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new BindALiPayContentView(this, getIntent()));
	}
}
