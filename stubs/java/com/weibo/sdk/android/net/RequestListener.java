package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;

/** Stand-in for the Weibo SDK: the answer to an API request, JSON on success. */
public interface RequestListener {
	void onComplete(String response);

	/**
	 * The SDK's listener also has onIOException, which this stub leaves out.
	 */
	void onError(WeiboException e);
}
