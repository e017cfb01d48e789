package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

/** Stand-in for the Weibo SDK's API base: a signed-in user's request, answered by WeiboService. */
public abstract class WeiboAPI {
	interface Call {
		Object answer(long me) throws Exception;
	}

	private final Oauth2AccessToken token;

	WeiboAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	/**
	 * Answers synchronously on the calling thread, where the SDK requests over HTTP on a
	 * background thread.
	 */
	void request(RequestListener listener, Call call) {
		Long me = WeiboService.tokens.get(token.getToken());
		try {
			if (me == null) throw new WeiboException("invalid_access_token");
			listener.onComplete(call.answer(me).toString());
		} catch (Exception e) {
			listener.onError(e instanceof WeiboException ? (WeiboException) e : new WeiboException(e.toString()));
		}
	}
}
