package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

/** Stand-in for the Weibo SDK: posting the signed-in user's statuses. */
public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void update(String status, RequestListener listener) {
		request(listener, me -> WeiboService.post(me, status, null));
	}

	/** Posts the status with the picture file uploaded. */
	public void upload(String status, String pic, RequestListener listener) {
		request(listener, me -> WeiboService.post(me, status, pic));
	}
}
