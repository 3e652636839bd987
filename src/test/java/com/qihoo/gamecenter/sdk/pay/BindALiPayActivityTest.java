package com.qihoo.gamecenter.sdk.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.core.SdkContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import payserver.PayServer;

/** The screen's jobs, from its Activity against the stub pay server of the settings. */
@RunWith(RobolectricTestRunner.class)
public class BindALiPayActivityTest {

	private final PausedExecutorService mExecutor = new PausedExecutorService();
	private PayServer mServer;

	@Before
	public void startServer() throws IOException {
		SdkContext.init();
		mServer = new PayServer(new URL(SdkContext.getPayServer()).getPort());
		// Requests run when settle() says, so that each answer arrives before the checks.
		ShadowPausedAsyncTask.overrideExecutor(mExecutor);
	}

	@After
	public void stopServer() {
		mServer.stop();
	}

	@Test
	public void showsTheSignedAccountMaskedOrTheEmptyState() {
		assertEquals(1, find(open("abcdefgh"), "*****efgh").size());
		assertEquals(1, find(open(""), "暂无签约的支付宝账号").size());
	}

	@Test
	public void tappingTheErrorTwiceRetriesOnce() {
		Activity activity = open(null);
		View error = find(activity, "获取信息失败，请点击刷新").get(0);
		mServer.mAccounts.put(SdkContext.getToken(), "abcdefgh");
		error.performClick();
		error.performClick();
		settle();
		assertEquals(1, find(activity, "*****efgh").size());
	}

	/** Opens the screen, the session's token signed for account (unknown to the server when null). */
	private Activity open(String account) {
		if (account != null) {
			mServer.mAccounts.put(SdkContext.getToken(), account);
		}
		Intent intent = new Intent().putExtra("qihoo_user_id", "42");
		Activity activity = Robolectric.buildActivity(BindALiPayActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	private void settle() {
		mExecutor.runAll();
		shadowOf(getMainLooper()).idle();
	}

	private static List<View> find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text, new ArrayList<>());
	}

	private static List<View> find(View view, String text, List<View> found) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), text, found);
		}
		return found;
	}
}
