/*
 * Cancels the session's Alipay withholding signing: getPath sends SdkContext's token with the
 * account given to execute to /unbind, and parse keeps the answer's code and message.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.core.SdkContext;
import com.qihoo.gamecenter.sdk.common.task.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 
 * @description 解约当前登录用户的支付宝代扣
 */
public class UnbindTask extends RequestTask<UnbindTask.Result> {

	public static class Result {
		private final int mResultCode;
		private final String mMessage;

		Result(int resultCode, String message) {
			mResultCode = resultCode;
			mMessage = message;
		}

		public int getResultCode() {
			return mResultCode;
		}

		public String getMessage() {
			return mMessage;
		}
	}

	public UnbindTask(Activity activity, ResultCallback<Result> callback) {
		super(callback);
	}

	@Override
	protected String getPath(String account) throws IOException {
		// SdkContext.init must have run, or the token is null and URLEncoder.encode throws a
		// NullPointerException.
		return "/unbind?token=" + encode(SdkContext.getToken()) + "&account=" + encode(account);
	}

	@Override
	protected Result parse(JSONObject answer) throws JSONException {
		// An answer without a message field gives an empty string, not null.
		return new Result(answer.getInt("code"), answer.optString("message"));
	}
}
