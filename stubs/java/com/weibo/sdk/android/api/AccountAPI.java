package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONObject;

/** Stand-in for the Weibo SDK: the signed-in user's account. */
public class AccountAPI extends WeiboAPI {
	public AccountAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void getUid(RequestListener listener) {
		request(listener, me -> new JSONObject().put("uid", me));
	}
}
