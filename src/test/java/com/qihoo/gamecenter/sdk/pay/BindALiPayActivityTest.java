/*
 * Robolectric tests driving the Alipay signing screen against a loopback pay server started on the
 * port of the configured pay_server URL. Each test seeds the server's token-to-account map, opens
 * the activity, then settles background requests and main-thread callbacks before checking views,
 * toasts, preferences and server state.
 */
package com.qihoo.gamecenter.sdk.pay;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import payserver.PayServer;

/** What the screen does, from its Activity against the stub pay server of the settings. */
@RunWith(RobolectricTestRunner.class)
public class BindALiPayActivityTest {

	/**
	 * JUnit builds a new test instance for each test, so queued tasks never carry over from one
	 * test to the next.
	 */
	private final PausedExecutorService mExecutor = new PausedExecutorService();
	private PayServer mServer;

	@Before
	public void startServer() throws IOException {
		// Settings load first because the server's port comes from the pay_server URL; a URL
		// without an explicit port gives -1, which the socket address rejects.
		SdkContext.init();
		mServer = new PayServer(new URL(SdkContext.getPayServer()).getPort());
		// Requests run when settle() says, so that each answer arrives before the checks.
		ShadowPausedAsyncTask.overrideExecutor(mExecutor);
	}

	@After
	public void stopServer() {
		// Stops at once, so the next test can bind the same port.
		mServer.stop();
	}

	@Test
	public void showsTheSignedAccountMaskedOrTheEmptyState() {
		assertEquals(1, find(open("abcdefgh"), "*****efgh").size());
		// An empty account string counts as no signing, not as an error.
		assertEquals(1, find(open(""), "暂无签约的支付宝账号").size());
	}

	@Test
	public void tappingTheErrorTwiceRetriesOnce() {
		// With null the token is never seeded, so the server answers code 1 and the screen shows
		// its error text.
		Activity activity = open(null);
		View error = find(activity, "获取信息失败，请点击刷新").get(0);
		mServer.mAccounts.put(SdkContext.getToken(), "abcdefgh");
		// Both clicks come before settle(), yet only one masked account row may result.
		error.performClick();
		error.performClick();
		settle();
		assertEquals(1, find(activity, "*****efgh").size());
	}

	@Test
	public void confirmingCancelsTheSigning() {
		Activity activity = open("abcdefgh");
		confirmUnbind(activity);
		assertEquals("解约成功", ShadowToast.getTextOfLatestToast());
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
		// The keys end in 42, the qihoo_user_id that open() puts in the intent; each default is
		// the opposite of the expected value, so a missing key fails.
		assertTrue(preferences.getBoolean("UnBindAliPayDaiKouStatusFor42", false));
		assertFalse(preferences.getBoolean("IsSignAliPayDaiKou42", true));
		assertEquals(1, find(activity, "暂无签约的支付宝账号").size());
	}

	@Test
	public void confirmingWithNothingToCancelShowsTheServersMessage() {
		Activity activity = open("abcdefgh");
		// Clearing the account after the screen loaded makes the server answer code 2, and the
		// toast must show the server's own message text.
		mServer.mAccounts.put(SdkContext.getToken(), "");
		confirmUnbind(activity);
		assertEquals("no signing to cancel", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void confirmingWithoutANetworkSendsNothing() {
		Activity activity = open("abcdefgh");
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		confirmUnbind(activity);
		assertEquals("网络请求异常，请稍候再试...", ShadowToast.getTextOfLatestToast());
		// The server still holding the account proves no unbind request reached it.
		assertEquals("abcdefgh", mServer.mAccounts.get(SdkContext.getToken()));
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

	private void confirmUnbind(Activity activity) {
		((View) find(activity, "*****efgh").get(0).getParent().getParent()).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog has its own window, so the search starts from the dialog's decor view, not the
		// activity's.
		find(dialog.getWindow().getDecorView(), "确定", new ArrayList<>()).get(0).performClick();
		settle();
		assertFalse(dialog.isShowing());
	}

	private void settle() {
		// Running background work first lets onPostExecute be posted to the main looper; idling it
		// then delivers the callbacks.
		mExecutor.runAll();
		shadowOf(getMainLooper()).idle();
	}

	private static List<View> find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text, new ArrayList<>());
	}

	private static List<View> find(View view, String text, List<View> found) {
		// Matches the exact full text on any TextView, buttons included, collecting hits in tree
		// order.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			found.add(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			find(((ViewGroup) view).getChildAt(i), text, found);
		}
		return found;
	}
}
