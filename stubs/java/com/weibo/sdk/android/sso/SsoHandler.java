package com.weibo.sdk.android.sso;

import android.app.Activity;
import android.content.Intent;

import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;

/**
 * Stand-in for the Weibo SDK's single sign-on: asks the Weibo app (not rebuilt) to sign the user in
 * and turns its result into the listener's complete, cancel or error.
 */
public class SsoHandler {
	private static final int REQUEST_CODE = 32973;
	private final Activity activity;
	private final Weibo weibo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, Weibo weibo) {
		this.activity = activity;
		this.weibo = weibo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		// Starts the Weibo app directly. If the app is missing, there is no fallback to the SDK's
		// web sign-in dialog.
		activity.startActivityForResult(new Intent().setClassName("com.sina.weibo", "com.sina.weibo.SSOActivity")
				.putExtra("appKey", weibo.appKey).putExtra("redirectUri", weibo.redirectUrl), REQUEST_CODE);
	}

	/** The Weibo app answers access_token, expires_in and uid, or an error. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE) return;
		if (resultCode != Activity.RESULT_OK) listener.onCancel();
		else if (data.hasExtra("error")) listener.onError(new WeiboException(data.getStringExtra("error")));
		else listener.onComplete(data.getExtras());
	}
}
