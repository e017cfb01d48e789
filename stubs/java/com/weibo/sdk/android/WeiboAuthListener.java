package com.weibo.sdk.android;

import android.os.Bundle;

/** Stand-in for the Weibo SDK: the outcome of a sign-in. */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onCancel();

	void onError(WeiboException e);
}
