/*
 * Bridges native code to the Sina Weibo SDK: SetAppId, then Init, creates the SDK instance and a
 * looper thread, and Login runs SSO authorization on the UI thread. A successful login stores the
 * OAuth token, builds the account, user, friendship and status API objects, and fetches the user
 * id into s_uid. Each data call is queued through request onto the looper thread and checks the
 * login there. Its JSON answer reaches native code through nativeOnSWDataLoad, and any failure
 * goes to nativeOnSWFailWithError. All state is static, so the constructor's activity and context
 * serve every call.
 */
package com.solsatra.GLSocialLib.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import org.json.JSONObject;

public class SinaWeiboAndroidGLSocialLib 
{
	private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	private static Context s_context = null;
	
	private static Activity s_activity;

	private static String s_appId; 
	
	private static String s_appSecret; 
	
	private static Weibo s_weibo = null;
	
	private static SsoHandler s_SsoHandler = null;
	
	private static AccountAPI s_accountAPI = null;
	
	private static UsersAPI s_usersAPI = null;
	
	private static FriendshipsAPI s_friendsAPI = null;
	
	private static StatusesAPI s_statusesAPI = null;

	/**
	 * -1 means the user id is unknown; it stays so until the getUid answer after login arrives,
	 * and Logout sets it back.
	 */
	private static long s_uid = -1;
	
	// every SinaWeiboAndroidGLSocialLibThread has a Handler
	private static SinaWeiboAndroidGLSocialLibThread m_Thread = null;

	/**
	 * Login needs s_activity, so an instance must be built before Login runs.
	 */
	public SinaWeiboAndroidGLSocialLib(Activity activity, Context context)
	{

		s_activity = activity;
		s_context = context;

	}

	public static void SetAppId(String appId)
	{
		Log.d("SinaWeiboAndroidGLSocialLib", "SetAppId()"+appId);

		s_appId = appId;
	}
	
	public static void SetAppSecret(String appSecret)
	{
		Log.d("SinaWeiboAndroidGLSocialLib", "SetAppSecret()");

		s_appSecret = appSecret;
	}
	
	public static void Init()
	{
		Log.d("SinaWeiboAndroidGLSocialLib", "Init()");

		// Reads s_appId, so SetAppId must come first.
		s_weibo = Weibo.getInstance(s_appId, REDIRECT_URL);
		// m_handler is assigned inside the new thread's run, so it exists only once that thread
		// has prepared its looper.
		m_Thread = new SinaWeiboAndroidGLSocialLibThread();
		m_Thread.start();
		nativeInit();
	}

	public static void Login()
	{
		Log.d("SinaWeiboAndroidGLSocialLib", "Login()");

		s_activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Kept in a field so onActivityResult can hand the SSO result back to it; without
				// that forwarding the authorize listener is not reached.
				s_SsoHandler = new SsoHandler(s_activity, s_weibo);
				s_SsoHandler.authorize(new WeiboAuthListener()
				{
					public void onComplete(Bundle values)
					{
						// Every API object below wraps this token, so a new login replaces all
						// four.
						s_oauthAccessToken = new Oauth2AccessToken(values.getString("access_token"), values.getString("expires_in"));
						s_accountAPI = new AccountAPI(s_oauthAccessToken);
						s_usersAPI = new UsersAPI(s_oauthAccessToken);
						s_friendsAPI = new FriendshipsAPI(s_oauthAccessToken);
						s_statusesAPI = new StatusesAPI(s_oauthAccessToken);
						// Asynchronous: nativeOnSWDialogDidComplete fires before s_uid is filled
						// in.
						getCurrentUserId();
						nativeOnSWDialogDidComplete();
					}

					public void onCancel()
					{
						nativeOnSWDialogDidNotComplete();
					}

					public void onError(WeiboException e)
					{
						nativeOnSWFailWithError(e.getMessage());
					}
				});
			}
		});
	}
	
	private static void getCurrentUserId() 
	{
		s_accountAPI.getUid(new Listener("getCurrentUserId")
		{
			// Overrides onAnswer so the id is only stored and not passed on as a data load; errors
			// still go to nativeOnSWFailWithError.
			void onAnswer(JSONObject answer)
			{
				s_uid = answer.optLong("uid", -1);
			}
		});
	}
	
	/**
	 * Clears the session locally only; queued calls then fail with "not logged in".
	 */
	public static void Logout() 
	{
		Log.d("SinaWeiboAndroidGLSocialLib", "Logout()");

		s_oauthAccessToken = null;
		s_uid = -1;
		s_accountAPI = null;
		s_usersAPI = null;
		s_friendsAPI = null;
		s_statusesAPI = null;
	}
	
	public static boolean IsLoggedIn()
	{
		// isSessionValid lets an expired token count as logged out even though it is still held.
		return s_oauthAccessToken != null && s_oauthAccessToken.isSessionValid();
	}
	
	static public String GetAccessToken()
	{
		if (s_oauthAccessToken != null && s_oauthAccessToken.isSessionValid())
		{
			return s_oauthAccessToken.getToken();
		}
		
		// empty string if not logged in
		return "";
	}
	
	public static void ParseServerResponse(String json, String functionName)
	{
		Log.d("SinaWeiboAndroidGLSocialLib", "ParseServerResponse " + functionName);

		nativeOnSWDataLoad(json);
	}

	/**
	 * Hands the service's answer on through ParseServerResponse; a failed request ends in
	 * nativeOnSWFailWithError.
	 */
	private static class Listener implements RequestListener
	{
		private final String m_functionName;

		Listener(String functionName)
		{
			m_functionName = functionName;
		}

		void onAnswer(JSONObject answer) throws Exception
		{
			ParseServerResponse(answer.toString(), m_functionName);
		}

		public void onComplete(String response)
		{
			try
			{
				// A response that is not a JSON object throws here and is reported like a request
				// error, prefixed with the function name, e.g. "GetUserData: ...".
				onAnswer(new JSONObject(response));
			}
			catch (Exception e)
			{
				nativeOnSWFailWithError(m_functionName + ": " + e.getMessage());
			}
		}

		public void onError(WeiboException e)
		{
			nativeOnSWFailWithError(m_functionName + ": " + e.getMessage());
		}
	}

	/**
	 * Runs a data call on m_Thread's handler, or fails it while logged out.
	 */
	private static void request(final String functionName, final Runnable call)
	{
		Log.d("SinaWeiboAndroidGLSocialLib", functionName + "()");

		SinaWeiboAndroidGLSocialLibThread.m_handler.post(new Runnable()
		{
			public void run()
			{
				// Checked when the handler runs the task, not when it was queued, so a Logout in
				// between makes the call fail.
				if (IsLoggedIn())
					call.run();
				else
					nativeOnSWFailWithError(functionName + ": not logged in");
			}
		});
	}

	public static void GetUserId()
	{
		request("GetUserId", new Runnable()
		{
			public void run()
			{
				s_accountAPI.getUid(new Listener("GetUserId"));
			}
		});
	}

	public static void GetUserData(final String fields)
	{
		request("GetUserData", new Runnable()
		{
			public void run()
			{
				s_usersAPI.show(s_uid, new Listener("GetUserData")
				{
					void onAnswer(JSONObject user) throws Exception
					{
						JSONObject data = new JSONObject();
						// For fields "name,location" the answer holds just those two keys; putOpt
						// skips null values, so a field the user object lacks is left out.
						for (String field : fields.split(","))
							data.putOpt(field, user.opt(field));
						super.onAnswer(data);
					}
				});
			}
		});
	}

	public static void userAppFriendsIDs()
	{
		request("userAppFriendsIDs", new Runnable()
		{
			public void run()
			{
				s_friendsAPI.bilateralIds(s_uid, new Listener("userAppFriendsIDs"));
			}
		});
	}

	public static void userAppFriends()
	{
		request("userAppFriends", new Runnable()
		{
			public void run()
			{
				s_friendsAPI.bilateral(s_uid, new Listener("userAppFriends"));
			}
		});
	}
	
	public static void userFriendIds(final int cursor, final int count)
	{
		request("userFriendIds", new Runnable()
		{
			public void run()
			{
				// The SDK takes count before cursor, the reverse of this method's parameter order.
				s_friendsAPI.friendsIds(s_uid, count, cursor, new Listener("userFriendIds"));
			}
		});
	}

	public static void userFriends(final int cursor, final int count, final boolean trim_user)
	{
		request("userFriends", new Runnable()
		{
			public void run()
			{
				s_friendsAPI.friends(s_uid, count, cursor, trim_user, new Listener("userFriends"));
			}
		});
	}
	
	public static void sendFeed(final String status, final String pic)
	{
		request("sendFeed", new Runnable()
		{
			public void run()
			{
				// A null or empty pic posts text only; otherwise pic is handed to upload alongside
				// the status.
				if (pic == null || pic.isEmpty())
					s_statusesAPI.update(status, new Listener("sendFeed"));
				else
					s_statusesAPI.upload(status, pic, new Listener("sendFeed"));
			}
		});
	}

	/**
	 * Must be called from the hosting activity's onActivityResult so SSO login can finish; it does
	 * nothing before Login has created a handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.d("SinaWeiboAndroidGLSocialLib", "onActivityResult");
		
		if (s_SsoHandler != null)
			{
				s_SsoHandler.authorizeCallBack(requestCode, resultCode, data);			
			}
	}
	
	// NATIVE
	 public static native void nativeInit();
	 
	 public static native void nativeOnSWDialogDidComplete();
	 
	 public static native void nativeOnSWDialogDidNotComplete();

	 public static native void nativeOnSWDataLoad(String answer);
	 
	 public static native void nativeOnSWFailWithError(String error);

	 public static final int LOGIN_REQUEST_CODE = 32973;
	
	 /**
	  * Set only by a completed Login and cleared by Logout; IsLoggedIn and GetAccessToken both
	  * depend on it.
	  */
	 private static Oauth2AccessToken s_oauthAccessToken = null;

}
