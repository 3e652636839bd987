/*
 * Maps each key to a fixed Chinese UI text kept in its enum constant, which getString returns.
 */
package com.qihoo.gamecenter.sdk.common.resources;

public class StringResources {

	public enum Keys {
		bind_alipay_tips("您已签约以下支付宝账号，支付时将自动扣款："),
		loading_tip("正在加载...");

		private final String mText;

		Keys(String text) {
			mText = text;
		}
	}

	public static String getString(Keys key) {
		return key.mText;
	}
}
