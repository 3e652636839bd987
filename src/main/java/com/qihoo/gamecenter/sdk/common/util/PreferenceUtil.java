/*
 * Writes one boolean to the app's default shared preferences; apply() saves asynchronously,
 * returning before the disk write.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreferenceUtil {

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}
}
