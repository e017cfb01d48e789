package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;

/** Stand-in for the Weibo SDK: the users a user follows, and those who follow back (bilateral). */
public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken token) {
		super(token);
	}

	public void friendsIds(long uid, int count, int cursor, RequestListener listener) {
		request(listener, me -> WeiboService.page(new ArrayList<>(WeiboService.friends(uid)), cursor, count, null));
	}

	public void friends(long uid, int count, int cursor, boolean trimUser, RequestListener listener) {
		request(listener, me -> WeiboService.page(new ArrayList<>(WeiboService.friends(uid)), cursor, count, trimUser));
	}

	public void bilateralIds(long uid, RequestListener listener) {
		request(listener, me -> WeiboService.page(WeiboService.bilateral(uid), 0, Integer.MAX_VALUE, null));
	}

	public void bilateral(long uid, RequestListener listener) {
		request(listener, me -> WeiboService.page(WeiboService.bilateral(uid), 0, Integer.MAX_VALUE, false));
	}
}
