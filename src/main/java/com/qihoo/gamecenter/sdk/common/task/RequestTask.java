package com.qihoo.gamecenter.sdk.common.task;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.core.SdkContext;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 
 * @description 支付服务器请求：后台线程请求，主线程回调
 */
public abstract class RequestTask<T> extends AsyncTask<String, Void, T> {

	public interface ResultCallback<T> {
		void onResult(int code, String message, T result);
	}

	private final ResultCallback<T> mCallback;
	private int mCode;
	private String mMessage;

	protected RequestTask(ResultCallback<T> callback) {
		mCallback = callback;
	}

	/** The path and query of the request for the task's parameter. */
	protected abstract String getPath(String param) throws IOException;

	/** Turns the server's JSON answer into the task's result. */
	protected abstract T parse(JSONObject answer) throws JSONException;

	protected static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8");
	}

	@Override
	protected T doInBackground(String... params) {
		try (InputStream in = new URL(SdkContext.getPayServer() + getPath(params[0])).openStream()) {
			JSONObject answer = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
			mCode = answer.getInt("code");
			mMessage = answer.optString("message");
			return parse(answer);
		} catch (IOException | JSONException e) {
			// A failed request or an unreadable answer gives a null result.
			mCode = -1;
			mMessage = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(T result) {
		mCallback.onResult(mCode, mMessage, result);
	}
}
