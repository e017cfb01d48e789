/*
 * Plays the Weibo sign-in round trip and the social calls the engine makes through
 * SinaWeiboAndroidGLSocialLib, then checks the nativeOnSW lines it reports to the engine log.
 * WeiboService seeds users and follows and builds the Weibo app's answer Intents. login() sets the
 * app id and secret, starts the sign-in, and feeds the result back into GameActivity, which
 * forwards it to the library. Requests complete asynchronously, so every check waits with
 * engineGot or until.
 */
package com.solsatra.GLSocialLib.weibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solsatra.android.ANMP.GloftHA16113.GameTest;
import com.weibo.sdk.android.api.WeiboService;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class SinaWeiboAndroidGLSocialLibTest extends GameTest {

	/** Plays the engine's sign-in and the Weibo app's answer to it. */
	private Intent login(int resultCode, Intent answer) throws Exception {
		// This id must come back as the sign-in Intent's "appKey" extra.
		SinaWeiboAndroidGLSocialLib.SetAppId("2845");
		SinaWeiboAndroidGLSocialLib.SetAppSecret("secret");
		SinaWeiboAndroidGLSocialLib.Init();
		SinaWeiboAndroidGLSocialLib.Login();
		Intent weiboApp = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("2845", weiboApp.getStringExtra("appKey"));
		// Delivers the answer to GameActivity.onActivityResult, which passes it to m_Weibo.
		shadowOf(activity).receiveResult(weiboApp, resultCode, answer);
		return answer;
	}

	@Test
	public void signIn() throws Exception {
		Intent answer = login(Activity.RESULT_OK, WeiboService.signIn(1, "ann"));
		engineGot("nativeOnSWDialogDidComplete()");
		assertTrue(SinaWeiboAndroidGLSocialLib.IsLoggedIn());
		// The library adopts the answer's access_token extra as its token.
		assertEquals(answer.getStringExtra("access_token"), SinaWeiboAndroidGLSocialLib.GetAccessToken());

		SinaWeiboAndroidGLSocialLib.Logout();
		// A cancelled result with no data reports did-not-complete and leaves the user signed out.
		login(Activity.RESULT_CANCELED, null);
		engineGot("nativeOnSWDialogDidNotComplete()");
		assertFalse(SinaWeiboAndroidGLSocialLib.IsLoggedIn());
	}

	@Test
	public void signOut() throws Exception {
		login(Activity.RESULT_OK, WeiboService.signIn(2, "bob"));
		SinaWeiboAndroidGLSocialLib.Logout();
		assertFalse(SinaWeiboAndroidGLSocialLib.IsLoggedIn());
		// After logout the token is "", not null.
		assertEquals("", SinaWeiboAndroidGLSocialLib.GetAccessToken());
	}

	@Test
	public void user() throws Exception {
		login(Activity.RESULT_OK, WeiboService.signIn(3, "cat"));
		SinaWeiboAndroidGLSocialLib.GetUserId();
		engineGot("nativeOnSWDataLoad({\"uid\":3})");
		SinaWeiboAndroidGLSocialLib.GetUserData("id,screen_name");
		// Only the requested fields come back.
		engineGot("nativeOnSWDataLoad({\"id\":3,\"screen_name\":\"cat\"})");
	}

	@Test
	public void friends() throws Exception {
		// 10 follows 11, 12 and 13; only 12 follows 10 back.
		WeiboService.signIn(11, "dan");
		WeiboService.signIn(12, "eve");
		WeiboService.signIn(13, "fay");
		WeiboService.follow(10, 11);
		WeiboService.follow(10, 12);
		WeiboService.follow(10, 13);
		WeiboService.follow(12, 10);
		login(Activity.RESULT_OK, WeiboService.signIn(10, "gus"));
		// Cursor 1, count 2 gives the second and third of three ids; next_cursor 0 means no more
		// pages.
		SinaWeiboAndroidGLSocialLib.userFriendIds(1, 2);
		engineGot("nativeOnSWDataLoad({\"ids\":[12,13],\"next_cursor\":0,\"total_number\":3})");
		// Cursor 0, count 2 gives 11 and 12, with next_cursor 2 for the rest.
		SinaWeiboAndroidGLSocialLib.userFriends(0, 2, true);
		engineGot("nativeOnSWDataLoad({\"users\":[{\"id\":11,\"screen_name\":\"dan\"},{\"id\":12,\"screen_name\":\"eve\"}],"
				+ "\"next_cursor\":2,\"total_number\":3})");
		SinaWeiboAndroidGLSocialLib.userAppFriendsIDs();
		// App friends are the mutual follows, so only 12.
		engineGot("nativeOnSWDataLoad({\"ids\":[12],\"next_cursor\":0,\"total_number\":1})");
		SinaWeiboAndroidGLSocialLib.userAppFriends();
		// eve follows only 10, hence friends_count 1.
		engineGot("nativeOnSWDataLoad({\"users\":[{\"id\":12,\"screen_name\":\"eve\",\"friends_count\":1}],"
				+ "\"next_cursor\":0,\"total_number\":1})");
	}

	@Test
	public void post() throws Exception {
		login(Activity.RESULT_OK, WeiboService.signIn(20, "hal"));
		SinaWeiboAndroidGLSocialLib.sendFeed("hello", "");
		// The new status id is not known in advance, so the line is matched by prefix and suffix.
		until(() -> engine().stream().anyMatch(line -> line.startsWith("nativeOnSWDataLoad({\"id\":")
				&& line.endsWith(",\"text\":\"hello\",\"user\":{\"id\":20,\"screen_name\":\"hal\"}})")));
		File pic = File.createTempFile("pic", ".png");
		Files.write(pic.toPath(), new byte[3]);
		SinaWeiboAndroidGLSocialLib.sendFeed("look", pic.getPath());
		// pic_bytes 3 matches the 3-byte file written above, showing the file was uploaded.
		until(() -> engine().stream().anyMatch(line -> line.contains("\"text\":\"look\"") && line.endsWith("\"pic_bytes\":3})")));

		SinaWeiboAndroidGLSocialLib.Logout();
		SinaWeiboAndroidGLSocialLib.sendFeed("gone", "");
		// Once signed out, sendFeed reports an error instead of posting.
		engineGot("nativeOnSWFailWithError(sendFeed: not logged in)");
	}
}
