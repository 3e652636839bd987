/*
 * Stand-in for the stats service, which is not rebuilt here: each event is logged.
 */
package com.qihoo.gamecenter.sdk.common.stat;

import android.content.Context;
import android.util.Log;

public class StatUtil {

	public static void onEvent(Context context, String event) {
		Log.i("StatUtil", event);
	}
}
