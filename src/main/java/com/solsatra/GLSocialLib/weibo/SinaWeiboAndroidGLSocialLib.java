package com.solsatra.GLSocialLib.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.sso.SsoHandler;

/**
 * Static bridge between native code and the Weibo SDK. All state is static, so there is one shared
 * session per process.
 */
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

	private static long s_uid = -1;
	
	// every SinaWeiboAndroidGLSocialLibThread has a Handler
	private static SinaWeiboAndroidGLSocialLibThread m_Thread = null;

	/**
	 * Stores into static fields, so the most recently built instance sets the activity and context
	 * for every static call.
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
		// Unlike SetAppId, the secret itself is kept out of the log.
		Log.d("SinaWeiboAndroidGLSocialLib", "SetAppSecret()");

		s_appSecret = appSecret;
	}
	
	public static void Init()
	{

	}

	public static void Login()
	{

	}
	
	private static void getCurrentUserId() 
	{

	}
	
	public static void Logout() 
	{

	}
	
	public static boolean IsLoggedIn()
	{
		return false;
	}
	
	/**
	 * Returns a token only while one is held and its session is still valid. Otherwise callers get
	 * an empty string, never null.
	 */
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
		Log.d("SinaWeiboAndroidGLSocialLib", "ParseServerResponse");
	}

	public static void GetUserId()
	{
		
	}

	public static void GetUserData(final String fields)
	{
	
	}

	public static void userAppFriendsIDs()
	{
	
	}

	public static void userAppFriends()
	{
	
	}
	
	public static void userFriendIds(final int cursor, final int count)
	{
	
	}

	public static void userFriends(final int cursor, final int count, final boolean trim_user)
	{
		
	}
	
	public static void sendFeed(String status, String pic)
	{
	
	}

	/**
	 * The host activity must forward its results here so the SSO handler can finish authorization.
	 * Nothing happens until an SSO handler exists.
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
	 
	 /**
	  * Callbacks implemented in native code. They report dialog outcome, loaded data or an error
	  * back to the native side.
	  */
	 public static native void nativeOnSWDialogDidComplete();
	 
	 public static native void nativeOnSWDialogDidNotComplete();

	 public static native void nativeOnSWDataLoad(String answer);
	 
	 public static native void nativeOnSWFailWithError(String error);

	 public static final int LOGIN_REQUEST_CODE = 32973;
	
	 private static Oauth2AccessToken s_oauthAccessToken = null;

}
