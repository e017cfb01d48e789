package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/** Stand-in for the Weibo SDK: a user's data. */
public class UsersAPI extends WeiboAPI {
	public UsersAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void show(long uid, RequestListener listener) {
		// Answers on the calling thread, through WeiboAPI.request.
		request(listener, me -> WeiboService.user(uid, false));
	}
}
