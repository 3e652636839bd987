/*
 * Asks the pay server which Alipay account is signed for withholding under a token: getPath builds
 * the /bind_status request from the token passed to execute, and parse wraps the answer's code and
 * account.
 */
package com.qihoo.gamecenter.sdk.pay.task;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.common.task.RequestTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 
 * @description 查询该 token 签约代扣的支付宝账号
 */
public class BindStatusTask extends RequestTask<BindStatusTask.BindStatus> {

	public static class BindStatus {
		private final int mResultCode;
		private final String mAccount;

		BindStatus(int resultCode, String account) {
			mResultCode = resultCode;
			mAccount = account;
		}

		public int getResultCode() {
			return mResultCode;
		}

		public String getAccount() {
			return mAccount;
		}
	}

	public BindStatusTask(Activity activity, ResultCallback<BindStatus> callback) {
		super(callback);
	}

	@Override
	protected String getPath(String token) throws IOException {
		// A token such as a b&c is encoded as a+b%26c, so it cannot break the query.
		return "/bind_status?token=" + encode(token);
	}

	@Override
	protected BindStatus parse(JSONObject answer) throws JSONException {
		// optString gives an empty account when the answer has no account field.
		return new BindStatus(answer.getInt("code"), answer.optString("account"));
	}
}
