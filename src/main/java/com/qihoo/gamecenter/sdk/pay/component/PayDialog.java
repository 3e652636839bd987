/*
 * Builds a dialog with no title bar, stacked vertically: a title image, a message, then a row of
 * buttons. Callers fill each part after construction; every button runs its own listener and then
 * closes the dialog.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.pay.res.ResourceManager;

/**
 * 
 * @description 支付对话框：标题图片、消息和两个按钮，按钮执行其监听后关闭对话框
 */
public class PayDialog extends Dialog {

	private ImageView mTitleImage;
	private TextView mMessageView;
	private LinearLayout mButtonLayout;

	public PayDialog(Activity activity) {
		super(activity);
		// Must come before setContentView, since Android refuses window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		mTitleImage = new ImageView(activity);
		layout.addView(mTitleImage);
		// The message sits inside a FrameLayout so that the FrameLayout.LayoutParams passed to
		// setMessage apply to it.
		FrameLayout messageLayout = new FrameLayout(activity);
		mMessageView = new TextView(activity);
		messageLayout.addView(mMessageView);
		layout.addView(messageLayout);
		mButtonLayout = new LinearLayout(activity);
		layout.addView(mButtonLayout);
		setContentView(layout);
	}

	/** The message's text style: 0 is Typeface.NORMAL. */
	public void setStyle(int style) {
		mMessageView.setTypeface(null, style);
	}

	public void setMessage(String message, int gravity, FrameLayout.LayoutParams params) {
		mMessageView.setText(message);
		mMessageView.setGravity(gravity);
		mMessageView.setLayoutParams(params);
	}

	public void setTitleRes(int id) {
		ResourceManager.getInstance(getContext()).setDrawable(mTitleImage, id);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		addButton(text, listener);
	}

	/**
	 * Positive and negative buttons are added the same way, so their left-to-right order is the
	 * order of these calls.
	 */
	public void setPositiveButton(String text, View.OnClickListener listener) {
		addButton(text, listener);
	}

	private void addButton(String text, final View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs before dismiss, so it still sees the dialog showing; a null
				// listener throws here on click.
				listener.onClick(v);
				dismiss();
			}
		});
		// Zero width with weight 1 splits the row evenly: two buttons each take half.
		mButtonLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}
}
