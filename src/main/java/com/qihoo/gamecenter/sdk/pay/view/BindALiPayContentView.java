/*
 * Shows a payment-account binding screen. The constructor builds a vertical container, adds a
 * tappable loading message and starts a status request with the SDK token. On success the loading
 * row is swapped for the bind area, which shows either an empty-state tip or the masked bound
 * account with a release row. On failure the loading text becomes a retry prompt. Tapping the
 * account row opens a confirmation dialog whose confirm button sends an unbind request, stores the
 * new state in preferences and redraws the empty state. The load and unbind paths share
 * mAliPayAccount and mBindLayout.
 */
package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.core.SdkContext;
import com.qihoo.gamecenter.sdk.common.resources.StringResources;
import com.qihoo.gamecenter.sdk.common.stat.StatUtil;
import com.qihoo.gamecenter.sdk.common.task.RequestTask.ResultCallback;
import com.qihoo.gamecenter.sdk.common.util.DensityUtil;
import com.qihoo.gamecenter.sdk.common.util.NetworkUtil;
import com.qihoo.gamecenter.sdk.common.util.PreferenceUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.pay.accountsetting.view.AccountNameView;
import com.qihoo.gamecenter.sdk.pay.component.LoadingManager;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.task.BindStatusTask;
import com.qihoo.gamecenter.sdk.pay.task.UnbindTask;
import com.qihoo.gamecenter.sdk.pay.res.ResourceManager;

/**
 * 
 * @description 支付宝绑定界面
 */
public class BindALiPayContentView extends FrameLayout {

	private ResourceManager mResourceManager;
	private Activity mActivity;
	private LinearLayout mContentLayout;

	/**
	 * Supplies the orientation flag at construction and the user id that forms the preference keys
	 * written after a successful unbind.
	 */
	private Intent mIntent;

	private AccountNameView mAccountNameView;
	private LinearLayout mBindLayout;
	private LinearLayout mLoadingLayout;

	private TextView mLoadingText;
	/**
	 * True only between a failed load and the next tap on the loading text; the tap handler checks
	 * it to decide whether to retry.
	 */
	private boolean mLoadFailed = false;
	private boolean mPortrait;
	/**
	 * After a successful load this holds the masked account, or an empty string when none is
	 * bound; the unbind path clears it.
	 */
	private String mAliPayAccount;

	/**
	 * Holds the unbind request in flight; a new confirm cancels it first, and the callback resets
	 * it to null.
	 */
	private UnbindTask mUnbindTask;

	private BindALiPayContentView(Context context) {
		super(context);
	}

	public BindALiPayContentView(Activity activity, Intent intent) {
		this(activity);
		mIntent = intent;
		this.mActivity = activity;
		mResourceManager = ResourceManager.getInstance(mContext);
		// Defaults to portrait when the extra is absent; initViews and showBoundAccount read this
		// to pick paddings, so it must be set before initViews runs.
		mPortrait = mIntent.getBooleanExtra("screen_orientation", true);
		SdkContext.init();
		// Must run before showLoading, which adds the loading layout into mContentLayout created
		// here; loadBindStatus then fills mBindLayout, also created here.
		initViews();
		showLoading();
		loadBindStatus();
	}

	/**
	 * mBindLayout is built here but not attached; showContent adds it once the first load
	 * succeeds.
	 */
	private void initViews() {
		mContentLayout = new LinearLayout(mActivity);
		mContentLayout.setOrientation(LinearLayout.VERTICAL);
		mContentLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(mContentLayout);

		int padding = 0;
		int leftMargin = 0;
		// Portrait gives 15dp top padding and an 80dp side inset; landscape uses 20dp for both.
		if (mPortrait) {
			padding = DensityUtil.dp2px(mActivity, 15);
			leftMargin = DensityUtil.dp2px(mActivity, 80);
		} else {
			padding = leftMargin = DensityUtil.dp2px(mActivity, 20);
		}

		mAccountNameView = new AccountNameView(mActivity);
		mAccountNameView.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mActivity, 40)));
		mAccountNameView.setPadding(leftMargin, 0, 0, 0);
		mContentLayout.addView(mAccountNameView);
		mBindLayout = new LinearLayout(mActivity);
		mBindLayout.setPadding(leftMargin, padding, leftMargin, 0);
		mBindLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mBindLayout.setOrientation(LinearLayout.VERTICAL);

	}

	/**
	 * An empty or null account shows the empty-state tip, anything else shows the bound row;
	 * because mBindLayout is cleared first, repeated calls replace its content instead of stacking
	 * views.
	 */
	private void showAccountOrEmpty() {

		if (TextUtils.isEmpty(mAliPayAccount)) {
			/*
			 * 未绑定状态
			 * 
			 * （无绑定的支付宝账号）
			 */
			mBindLayout.removeAllViews();

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// Weight 1 makes centerLayout take the remaining height of mBindLayout, so the tip
			// sits vertically centred in the free space.
			params.weight = 1.0f;
			LinearLayout centerLayout = new LinearLayout(mActivity);
			params.gravity = Gravity.CENTER_VERTICAL;
			centerLayout.setGravity(Gravity.CENTER_VERTICAL);
			centerLayout.setLayoutParams(params);
			mBindLayout.addView(centerLayout);

			LinearLayout bindTipLayout = new LinearLayout(mActivity);
			bindTipLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			bindTipLayout.setGravity(Gravity.CENTER);
			bindTipLayout.setOrientation(LinearLayout.VERTICAL);
			centerLayout.addView(bindTipLayout);
			ImageView emptyTipImage = new ImageView(mActivity);
			LinearLayout.LayoutParams emptyImageTipParams = new LinearLayout.LayoutParams(DensityUtil.dp2px(mActivity, 90), DensityUtil.dp2px(mActivity, 90));
			emptyImageTipParams.bottomMargin = DensityUtil.dp2px(mActivity, 4);
			emptyTipImage.setLayoutParams(emptyImageTipParams);
			mResourceManager.setDrawable(emptyTipImage, 1073741826);
			bindTipLayout.addView(emptyTipImage);

			TextView emptyContentTip = new TextView(mActivity);
			emptyContentTip.setGravity(Gravity.CENTER);
			emptyContentTip.setTextColor(0xff4C4C4C);
			emptyContentTip.setText("暂无签约的支付宝账号");
			emptyContentTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.sp2px(mActivity, 14));
			bindTipLayout.addView(emptyContentTip);
			
		} else {
			
			showBoundAccount();
		}

	}

	// 绑定态账号显示
	private void showBoundAccount() {
		// Clears the empty-state or earlier bound views so that only one account row is ever
		// shown.
		mBindLayout.removeAllViews();

		TextView tips = new TextView(mActivity);
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.sp2px(mActivity, 14.7f));
		tips.setTextColor(0xff4C4C4C);
		tips.setText(StringResources.getString(StringResources.Keys.bind_alipay_tips));
		mBindLayout.addView(tips);

		// The same value becomes both the row's top margin and its vertical padding: 15dp in
		// landscape, 10dp in portrait.
		int padding = DensityUtil.dp2px(mActivity, 15);
		if (mPortrait) {
			padding = DensityUtil.dp2px(mActivity, 10);
		}

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.topMargin = padding;
		RelativeLayout aliPayLayout = new RelativeLayout(mActivity);
		// The whole row, not only the release label, opens the unbind confirmation and records the
		// click event.
		aliPayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showUnbindDialog();
				StatUtil.onEvent(mContext, "360sdk_pay_alipay_daikou_unbind_click");
			}
		});
		aliPayLayout.setLayoutParams(layoutParams);

		mResourceManager.setDrawable(aliPayLayout, -1073741630);
		aliPayLayout.setPadding(DensityUtil.dp2px(mActivity, 7), padding, DensityUtil.dp2px(mActivity, 7), padding);

		mBindLayout.addView(aliPayLayout);
		RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		accountParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		LinearLayout accountLayout = new LinearLayout(mActivity);
		accountLayout.setLayoutParams(accountParams);
		accountLayout.setGravity(Gravity.CENTER_VERTICAL);
		accountLayout.setOrientation(LinearLayout.HORIZONTAL);
		aliPayLayout.addView(accountLayout);
		ImageView alipayIconImage = new ImageView(mActivity);
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
				DensityUtil.dp2px(mActivity, 50), DensityUtil.dp2px(mActivity, 50));
		iconParams.rightMargin = DensityUtil.dp2px(mActivity, 4);
		alipayIconImage.setLayoutParams(iconParams);
		mResourceManager.setDrawable(alipayIconImage, 1073741825);
		accountLayout.addView(alipayIconImage);
		TextView accountText = new TextView(mActivity);
		accountText.setTextColor(0xff4C4C4C);
		accountText.setText(mAliPayAccount);
		accountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.sp2px(mActivity, 14));
		accountLayout.addView(accountText);

		RelativeLayout.LayoutParams releaseParams = new RelativeLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Right-aligns the release label and arrow while the account block stays at the left edge,
		// both centred vertically in the row.
		releaseParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		releaseParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		LinearLayout releaseLayout = new LinearLayout(mActivity);
		releaseLayout.setLayoutParams(releaseParams);
		releaseLayout.setGravity(Gravity.CENTER_VERTICAL);
		aliPayLayout.addView(releaseLayout);

		TextView releaseText = new TextView(mActivity);
		releaseText.setText("解约");
		accountText.setPadding(0, 0, DensityUtil.dp2px(mActivity, 8), 0);
		releaseText.setTextColor(0xff4C4C4C);
		releaseText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.sp2px(mActivity, 14));
		releaseLayout.addView(releaseText);

		ImageView arrowImage = new ImageView(mActivity);
		LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
				DensityUtil.dp2px(mActivity, 10), DensityUtil.dp2px(mActivity, 10));
		arrowParams.leftMargin = DensityUtil.dp2px(mActivity, 4);
		arrowImage.setLayoutParams(arrowParams);
		mResourceManager.setDrawable(arrowImage, 1073742045);
		releaseLayout.addView(arrowImage);

	}

	/**
	 * The loading layout stays attached; only its text changes, and setting the flag lets the next
	 * tap start a new load.
	 */
	private void showLoadError() {
		mLoadFailed = true;
		mLoadingText.setText("获取信息失败，请点击刷新");
	}

	/**
	 * 
	 * @description 显示内容
	 */
	private void showContent() {
		// Runs on the first successful load. Afterwards the loading view is detached, so no tap
		// can start another load. A second call would add mBindLayout to a parent it already has.
		mContentLayout.removeView(mLoadingLayout);
		mContentLayout.addView(mBindLayout);
	}

	/**
	 * 
	 * @description 显示loading 加载中
	 */
	private void showLoading() {
		// Clears any earlier failure, then builds a new loading layout; only the constructor calls
		// it.
		mLoadFailed = false;
		mLoadingLayout = new LinearLayout(mActivity);
		mLoadingLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mLoadingLayout.setGravity(Gravity.CENTER);// 居中
		LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(mContext, 35));
		textLayoutParams.gravity = Gravity.CENTER;
		mLoadingText = new TextView(mContext);
		mLoadingText.setLayoutParams(textLayoutParams);
		mLoadingText.setGravity(Gravity.CENTER);
		mLoadingText.setText(StringResources.getString(StringResources.Keys.loading_tip));
		mLoadingText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DensityUtil.sp2px(mContext, 14));// 绘制的字体大小
		mLoadingText.setTextColor(0xff4B4B47);
		// The text view itself acts as the retry button, so a failed load can be retried without
		// rebuilding the view.
		mLoadingText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps are ignored while a load is running. Only a failure sets mLoadFailed and
				// enables retry; a retry clears it until its own load fails.
				if (mLoadFailed) {
					// 若加载失败，点击可重试
					mLoadFailed = false;
					mLoadingText.setText(StringResources.getString(StringResources.Keys.loading_tip));
					loadBindStatus();
				}
			}
		});

		mLoadingLayout.addView(mLoadingText);
		mContentLayout.addView(mLoadingLayout);

	}

	private void loadBindStatus() {
		BindStatusTask bindStatusTask = new BindStatusTask(mActivity,
				new ResultCallback<BindStatusTask.BindStatus>() {

					@Override
					public void onResult(int code, String message, BindStatusTask.BindStatus result) {
						// Reset first so a failed result never leaves an earlier account in the
						// field.
						mAliPayAccount = "";
						if (null == result) {
							showLoadError();
						} else {
							// Only result code 0 counts as success; a null result or any other
							// code shows the retry prompt.
							if (result.getResultCode() == 0) {
								showContent();
								mAliPayAccount = result.getAccount();
								// 处理账号
								if (!TextUtils.isEmpty(mAliPayAccount)) {
									// StringBuffer.replace clamps the end index, so the first four
									// characters, or fewer when the account is shorter, become
									// five asterisks. Example: "ab12cd" becomes "*****cd", and
									// "ab" becomes "*****".
									StringBuffer sb = new StringBuffer(mAliPayAccount);
									mAliPayAccount = sb.replace(0, 4, "*****").toString();
								}
								showAccountOrEmpty();
							} else {
								showLoadError();
							}
						}
					}

				});
		// The request is authorised with the token that SdkContext holds after the init call in
		// the constructor.
		bindStatusTask.execute(SdkContext.getToken());
	}

	/**
	 * 解约提示框
	 */
	private void showUnbindDialog() {
		String message = "您确定要解约您的支付宝账号吗?";
		PayDialog dialog = new PayDialog(mActivity);
		dialog.setStyle(0);
		dialog.setMessage(message, Gravity.CENTER, new FrameLayout.LayoutParams(
				DensityUtil.dp2px(mActivity, 310), FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog.setTitleRes(-1073741706);
		// Not cancelable, so the user must pick one of the two buttons to close it.
		dialog.setCancelable(false);
		dialog.setNegativeButton("取消",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 取消解约
						StatUtil.onEvent(mContext, "360sdk_pay_alipay_daikou_unbind_cancel_click");
					}
				});
		dialog.setPositiveButton("确定",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Cancels a previous request still running before the network check, so at
						// most one unbind is in flight.
						if (mUnbindTask != null) {
							mUnbindTask.cancel(true);
						}
						// Without a network the method returns before the loading indicator is
						// shown; the dismiss call only closes one that may already be visible.
						if (!NetworkUtil.isNetworkAvailable(mActivity)) {
							LoadingManager.INSTANCE.dismiss();
							ToastUtil.showToast(mActivity, "网络请求异常，请稍候再试...");
							return;
						}
						// 确定解约
						StatUtil.onEvent(mContext, "360sdk_pay_alipay_daikou_unbind_confirm_click");
						LoadingManager.INSTANCE.show(mActivity, "正在解约您的支付宝...");
						mUnbindTask = new UnbindTask(mActivity,
								new ResultCallback<UnbindTask.Result>() {

									@Override
									public void onResult(int code, String msg, UnbindTask.Result result) {
										// Dismissed before any branch, so the indicator closes on
										// success, failure and null results alike.
										LoadingManager.INSTANCE.dismiss();
										if (null == result) {
											ToastUtil.showToast(mActivity, "解约失败，请稍后再试...");
										} else if (result.getResultCode() == 0) {
											ToastUtil.showToast(mActivity, "解约成功");
											// Both flags are keyed by the intent's user id; they
											// mark the account as unbound and no longer signed for
											// this user.
											PreferenceUtil.putBoolean(mContext, "UnBindAliPayDaiKouStatusFor" + mIntent.getStringExtra("qihoo_user_id"), true);
											PreferenceUtil.putBoolean(mContext, "IsSignAliPayDaiKou" + mIntent.getStringExtra("qihoo_user_id"), false);
											mAliPayAccount = "";
											// Reuses the empty-state branch to rebuild mBindLayout
											// in place; it is already attached, so showContent is
											// not needed.
											showAccountOrEmpty();
										} else {
											ToastUtil.showToast(mActivity, result.getMessage());
										}
										mUnbindTask = null;
									}
								});
						// Sends the current value of mAliPayAccount, which after a successful load
						// is the masked form shown in the row.
						mUnbindTask.execute(mAliPayAccount);
					}
				});
		dialog.show();
	}
}
