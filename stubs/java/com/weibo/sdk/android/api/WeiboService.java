package com.weibo.sdk.android.api;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for Weibo's service and app (not rebuilt), in process: who signed in with which token,
 * who follows whom (only a test adds follows) and the statuses posted. The API classes answer from it.
 */
public final class WeiboService {
	/**
	 * Tokens here never expire, whatever expires_in says, and all this state lasts only as long as
	 * the process.
	 */
	static final Map<String, Long> tokens = new ConcurrentHashMap<>();
	private static final Map<Long, String> names = new HashMap<>();
	private static final Map<Long, Set<Long>> follows = new HashMap<>();
	private static final List<JSONObject> statuses = new ArrayList<>();

	/** Signs a user in as the Weibo app does, and gives the app's result for SsoHandler. */
	public static synchronized Intent signIn(long uid, String screenName) {
		String token = UUID.randomUUID().toString();
		tokens.put(token, uid);
		names.put(uid, screenName);
		return new Intent().putExtra("access_token", token).putExtra("expires_in", "86400")
				.putExtra("uid", String.valueOf(uid));
	}

	public static synchronized void follow(long uid, long friend) {
		friends(uid).add(friend);
	}

	static synchronized Set<Long> friends(long uid) {
		return follows.computeIfAbsent(uid, k -> new TreeSet<>());
	}

	static synchronized List<Long> bilateral(long uid) {
		List<Long> ids = new ArrayList<>();
		for (long friend : friends(uid)) if (friends(friend).contains(uid)) ids.add(friend);
		return ids;
	}

	static synchronized JSONObject user(long uid, boolean trim) throws JSONException {
		JSONObject user = new JSONObject().put("id", uid).put("screen_name", names.get(uid));
		return trim ? user : user.put("friends_count", friends(uid).size());
	}

	/** A page of users from cursor on, as ids (users null) or as users trimmed or not. */
	static JSONObject page(List<Long> ids, int cursor, int count, Boolean trim) throws JSONException {
		int end = Math.min(ids.size(), cursor + count);
		JSONArray list = new JSONArray();
		for (long id : ids.subList(Math.min(cursor, end), end)) list.put(trim == null ? id : user(id, trim));
		return new JSONObject().put(trim == null ? "ids" : "users", list)
				.put("next_cursor", end < ids.size() ? end : 0).put("total_number", ids.size());
	}

	static synchronized JSONObject post(long uid, String text, String pic) throws Exception {
		JSONObject status = new JSONObject().put("id", statuses.size() + 1).put("text", text).put("user", user(uid, true));
		// The picture is only read for its length, and the status keeps that byte count under
		// pic_bytes, a field Weibo's status JSON does not have.
		if (pic != null) status.put("pic_bytes", Files.readAllBytes(new File(pic).toPath()).length);
		statuses.add(status);
		return status;
	}
}
