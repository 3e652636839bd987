/*
 * Holds the SDK settings loaded from the classpath resource sdk.properties: the pay server's base
 * URL and the session token. init() must run before either getter, which return null for a key
 * that was never loaded.
 */
package com.qihoo.gamecenter.sdk.common.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * @description SDK 设置：支付服务器地址与登录会话的 token（sdk.properties）
 */
public class SdkContext {

	private static final Properties sSettings = new Properties();

	public static void init() {
		try (InputStream in = SdkContext.class.getResourceAsStream("/sdk.properties")) {
			sSettings.load(in);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getPayServer() {
		return sSettings.getProperty("pay_server");
	}

	public static String getToken() {
		return sSettings.getProperty("token");
	}
}
