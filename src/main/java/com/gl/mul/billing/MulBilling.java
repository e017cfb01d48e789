/*
 * Routes an app's purchase, launch-logo, exit and more-games requests through one transparent
 * Activity that picks its behaviour from shared static state. Each public entry point stores its
 * inputs in static fields, sets currentState and starts MulBilling; onCreate then dispatches on
 * that state to billing, logo, web view or an immediate finish. Billing configuration read once by
 * init decides which GLBillingCallBack method receives the purchase. One shared HttpRequest serves
 * the unlock, unlock-check and tracking calls, each of which sets the URL (and headers) before
 * executing on a worker thread.
 */
package com.gl.mul.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MulBilling extends Activity{
	
	public static HttpRequest http = new HttpRequest(); //用于请求支付URL或用户统计URL的http请求类
	public static final int PAY_SUCCESS = 1;  //计费成功
	public static final int PAY_FAIL    = 2;  //计费失败
	public static final int PAY_CANCEL  = 3;  //取消计费
	
	private static final int STATE_LOGO = 255;      //状态1，启动logo状态
	private static final int STATE_BILLING = 15;    //状态2，进行计费客户端相应操作，如短代确认框
	private static final int STATE_EXIT = 4095;     //状态3， 启动退出游戏消息
	private static final int STATE_WEBVIEW = 65535; //状态4，开启所有webview（包括更多游戏中的各个webview）
	
	private static LogoCallBack m_cbLogo = null;    //自启动logo回调代理
	private static GLBillingCallBack _billingCallback = null; //计费回调代理
	public static ExitCallBack  exitGame;               
	
	private static Activity g_activity;                //需要跳转的Activity
	private static Activity callActivity;              //跳转回来的Activity,保存原有activity参数
	private static int isShowLogo = 0;                 //logo是否已经显示的标志
	/**
	 * Starts at 0, which matches no case in onCreate, so starting this Activity before any entry
	 * point has set a state does nothing.
	 */
	private static int currentState = 0;               //当前的功能状态
	private static BillingURL m_burl = null;           //计费url
	
	//电信logo显示结束后用于跳转回原Activity的消息
	public static Message msg; 
	public static logoHandler logoh;
    /**
     * Hold the most recently shown dialogs; the boolean passed to billingDialog is true for the
     * SZF-only dialog and false for the combined choice dialog.
     */
    static billingDialog SZFDialog, otherDialog;
    public static String CHANNELID = "";                //渠道ID
	public static String IGPCODE = "";                  //通道号
	
	public static int IS_USE_JSCMCC_BILLING = 0;        //使用短代计费
	public static int IS_USE_UNICOM_BILLING = 0;        //使用联通计费
	public static int IS_USE_TELECOM_BILLING = 0;       //使用电信计费
	public static int IS_USE_ALIPAY_BILLING = 0;        //使用支付宝计费
	public static int IS_USE_SZF_BILLING = 0;           //使用神州付计费
	public static int IS_USE_OTHER_BILLING = 0;         //使用除支付宝和神州付以外的计费
	/**
	 * Set only by the four-argument init, to a file in the app's private files directory; the
	 * unlock file checks and saveUnlock rely on it.
	 */
	public static String SAVE_UNLOCK="";
	private static boolean g_isUnlock = false;          //保存解锁成功与否的标志
	
    /**
     * 初始化接口函数
     * @param _activity 需要跳转的Activity
     * @param ggi 游戏代号
     * @param gliveID 组包游戏ID
     * @param product 解锁产品ID
     */
	public static void init(Activity _activity, String ggi, String gliveID, String product){
		// The three-argument init must run first because it loads the billing flags and BillingURL
		// fields that the unlock product joins.
		init(_activity, ggi, gliveID);
		BillingURL.unlock_product = product;
		String fp = _activity.getFilesDir().getAbsolutePath();
		SAVE_UNLOCK = fp +"/u.u";
	}
	
	/**
	 * @return true:已成功解锁; false:没有解锁
	 */
	public static boolean isUnlock(){
		// A saved unlock file decides the result on its own, matching the marker literal that
		// saveUnlock writes; only without the file does it fall back to the server check, which
		// reads m_burl, assigned only in doBilling.
		if(billingDialog.isFileExist(SAVE_UNLOCK)){
			return billingDialog.ReadFile(SAVE_UNLOCK).equals("\u7459\uff49\u6523\u6d5c?")? true:false;
		}
		
		return isUnlock(m_burl.getCheckUnlock());
	}
	
	/**
	 * 用于查询是否已经解锁
	 * @param url 解锁成功查询的URL
	 * @return 是否已解锁
	 */
	public static boolean isUnlock(String url){
		// The GET runs on a worker thread and this method returns g_isUnlock as it stands at call
		// time, so a successful reply is seen only by later calls or through the saved file.
		http.setURL(url);
		new Thread(new Runnable(){

			@Override
			public void run() {
				if(http.executeGet().equals("OK")){
					saveUnlock();
					g_isUnlock = true;
				}
				
			}
			
		}).start();
		return g_isUnlock;
	}
	/**
	 * 初始化接口函数
	 * @param _activity 需要跳转的Activity
	 * @param ggi 游戏ID
	 * @param glliveID 组包游戏ID
	 */
	public static void init(Activity _activity, String ggi, String glliveID) {
		
		// The billing_state string array is read by position: 0 channel, 1 code, 2 to 7 the six
		// billing flags as integers; a non-numeric flag throws NumberFormatException and fewer
		// than eight entries throws ArrayIndexOutOfBoundsException.
		String[] billings = _activity.getResources().getStringArray(_activity.getResources().getIdentifier("billing_state", "array", _activity.getPackageName()));
		CHANNELID = billings[0];
		IGPCODE   = billings[1];
		IS_USE_JSCMCC_BILLING  = Integer.parseInt(billings[2]);
		IS_USE_UNICOM_BILLING  = Integer.parseInt(billings[3]);
		IS_USE_TELECOM_BILLING = Integer.parseInt(billings[4]);
		IS_USE_ALIPAY_BILLING  = Integer.parseInt(billings[5]);
		IS_USE_SZF_BILLING  = Integer.parseInt(billings[6]);
		IS_USE_OTHER_BILLING  = Integer.parseInt(billings[7]);
		BillingURL.server = _activity.getString(_activity.getResources().getIdentifier("billing_server", "string", _activity.getPackageName()));
		
		// A throwaway WebView is built only to read the platform user-agent string, which is
		// stored without spaces and then the view reference is dropped.
		uaWV = new WebView(_activity);
		uaWV.layout(0, 0, 0, 0);
		BillingURL.ua =uaWV.getSettings().getUserAgentString();
		BillingURL.ua = BillingURL.ua.replaceAll(" ", "");
		uaWV = null;
		BillingURL.ggi = ggi;
		BillingURL.gliveID = glliveID;
		BillingURL.channel = CHANNELID;
		BillingURL.IGPCODE = IGPCODE;
		
		TelephonyManager tm = (TelephonyManager) _activity.getSystemService(Context.TELEPHONY_SERVICE);
		BillingURL.Imei = tm.getDeviceId();
		

	}
	/**
	 * 获取renid信息
	 */
	public static String getChannelID(){
		return BillingURL.channel;
	}
	
	/**
	 * 获取igpcode信息
	 * @return String igpcode
	 */
	public static String getIGPCode(){
		return BillingURL.IGPCODE;
	}
	
	/**
	 * 获取SIM卡运营商对应的计费方式
	 * @return 移动、联通、电信分别返回对应的计费配置值，无卡或其他运营商返回0
	 */
	public static int getSimState(Activity v) {
		int simState = 0;
		
		TelephonyManager tm = (TelephonyManager) v.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();  
		// No SIM or no operator code yields 0; an operator code outside the listed ones also
		// leaves simState at 0, which __doBilling treats as no operator billing.
		if(tm.getSimState() == TelephonyManager.SIM_STATE_ABSENT
				|| operator == null){
			simState = 0;
		}else if(operator.equals("46000")          //中国移动  
				|| operator.equals("46002")        //中国移动  
				|| operator.equals("46007")       //中国移动 
				){
			simState = IS_USE_JSCMCC_BILLING;
		}else if(operator.equals("46001")){   //中国联通
			simState = IS_USE_UNICOM_BILLING;
		}else  if(operator.equals("46003")){   //中国电信              
			simState = IS_USE_TELECOM_BILLING;
		}
			
		return simState;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		g_activity = this;
		
		// The static entry points set currentState before startActivity, and g_activity is
		// assigned first because every branch below uses it.
		switch(currentState){
		case STATE_LOGO:
			// The handler and message are created here on the UI thread so the logo timer, which
			// runs on its own thread, can post back to this thread.
			if(getOperatorsType() == IS_USE_TELECOM_BILLING){
				logoh = new logoHandler();
				msg = new Message();
			}
			__showLogo();
			break;
		case STATE_BILLING:
			__doBilling();
			break;
		case STATE_WEBVIEW:
			__showWebView();
			break;
		case STATE_EXIT:
			g_activity.finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * 获取计费方式
	 * @return 渠道为59、58、90时返回支持的运营商计费方式，否则返回0
	 */
	@SuppressWarnings("static-access")
	public static int getBillingType(){
		// Only channels 59, 58 and 90 report an operator billing type; any other channel yields 0
		// whatever the flags are.
		return("59".equals(getChannelID()) || "58".equals(getChannelID()) || "90".equals(getChannelID()))
				?getOperatorsType(): 0;
	}
	
	/**
	 * 获取支持计费方式
	 * @return 仅支持移动、电信或联通其中一种计费时返回其配置值，否则返回0
	 */
	public static int getOperatorsType(){
		// Returns a flag only when all other flags sum to zero. Example: JSCMCC=1 and the rest 0
		// gives total 1, which equals IS_USE_JSCMCC_BILLING, so 1 is returned; JSCMCC=1 with
		// ALIPAY=2 gives total 3, which matches none, so 0.
		int total = IS_USE_ALIPAY_BILLING + IS_USE_JSCMCC_BILLING + IS_USE_OTHER_BILLING 
				+IS_USE_SZF_BILLING + IS_USE_TELECOM_BILLING + IS_USE_UNICOM_BILLING;
		return (total == IS_USE_JSCMCC_BILLING)? IS_USE_JSCMCC_BILLING:
				  (total == IS_USE_TELECOM_BILLING)? IS_USE_TELECOM_BILLING:
						 (total == IS_USE_UNICOM_BILLING)? IS_USE_UNICOM_BILLING: 0;
	}
	
	/**
	 * 计费实现函数
	 * @param context 需要跳转的Context
	 * @param itemID 道具ID
	 * @param itemName 道具名称
	 * @param itemPrice 道具价格
	 * @param billingCallback 计费回调代理
	 */
	
	public static void doBilling(Context context, String itemID,
			String itemName, String itemPrice, GLBillingCallBack billingCallback) {
		
		_billingCallback = billingCallback;
		m_burl = new BillingURL();
		m_burl.itemID = itemID;
		m_burl.itemName = itemName;
		m_burl.itemPrice = itemPrice;
		// The item and callback must be stored before the Activity starts, since onCreate reads
		// them through __doBilling.
		currentState = STATE_BILLING;
		
		Intent intent = new Intent(context, MulBilling.class);
		
		context.startActivity(intent);
	}
	
	/**
	 * 神州付/支付宝计费
	 */
	public static void doGlbilling(){
		//神州付与支付宝均支持且价格低于100时显示选择框，仅支持神州付且价格低于100时显示神州付框，否则使用支付宝
		if(g_activity != null){
			// Dialogs must be created on the UI thread, so the choice is posted there; nothing
			// happens if no MulBilling Activity has been created yet.
			g_activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run() {
						// a+b differs from a exactly when b is non-zero, so the first test holds
						// only when both SZF and ALIPAY are enabled. Example: both enabled and
						// price "50" shows the choice dialog; price "150" fails both price tests
						// and goes to ALIPAY_PAY.
						if((IS_USE_SZF_BILLING + IS_USE_ALIPAY_BILLING) != IS_USE_SZF_BILLING 
									&& (IS_USE_SZF_BILLING + IS_USE_ALIPAY_BILLING) != IS_USE_ALIPAY_BILLING 
										&& Integer.parseInt(m_burl.itemPrice) < 100){
							otherDialog = new billingDialog(g_activity, m_burl, false, _billingCallback);
							otherDialog.show();
						}else if(IS_USE_SZF_BILLING != 0 &&  Integer.parseInt(m_burl.itemPrice) < 100){
							SZFDialog = new billingDialog(g_activity, m_burl, true, _billingCallback);
							SZFDialog.show();
						}else{
							_billingCallback.ALIPAY_PAY(g_activity, m_burl);
						}
				}});
				
		}
	}
	
	   /**
     * 计费具体实现函数
     */
	private static void __doBilling(){
		// A configuration enabling a single operator method always wins; otherwise the SIM's
		// operator is tried for prices under 20, then the fallback chain below.
		if(getOperatorsType() != 0){
			if(getOperatorsType() == IS_USE_JSCMCC_BILLING)
				cmccBilling();
			else if(getOperatorsType() == IS_USE_TELECOM_BILLING)
				telecomBilling();
			else if(getOperatorsType() == IS_USE_UNICOM_BILLING)
				unicomBilling();
		}else{
			int billingType = getSimState(g_activity);
			if(billingType !=0 && Integer.parseInt(m_burl.itemPrice) < 20){  //如果能按国内运营商计费
				if(billingType == IS_USE_JSCMCC_BILLING){
					cmccBilling();
				}else if(billingType == IS_USE_TELECOM_BILLING){  //中国电信
					telecomBilling();
				}else if(billingType == IS_USE_UNICOM_BILLING){    //中国联通
					unicomBilling();
				}
			}else{
				// Fallback order is OTHER, then the SZF/ALIPAY choice, SZF alone, ALIPAY alone,
				// then JSCMCC for prices under 20. Example: price "30", OTHER=0, SZF=1, ALIPAY=0
				// shows the SZF dialog; with nothing enabled and price 30 the Activity just
				// finishes.
				if(IS_USE_OTHER_BILLING != 0){
					_billingCallback.OTHER_PAY(g_activity, m_burl);
				}else if((IS_USE_SZF_BILLING + IS_USE_ALIPAY_BILLING) != IS_USE_SZF_BILLING 
									&& (IS_USE_SZF_BILLING + IS_USE_ALIPAY_BILLING) != IS_USE_ALIPAY_BILLING 
										&& Integer.parseInt(m_burl.itemPrice) < 100){
					otherDialog = new billingDialog(g_activity, m_burl, false, _billingCallback);
					otherDialog.show();
				}else if(IS_USE_SZF_BILLING != 0 &&  Integer.parseInt(m_burl.itemPrice) < 100){
					SZFDialog = new billingDialog(g_activity, m_burl, true, _billingCallback);
					SZFDialog.show();
				}else if(IS_USE_ALIPAY_BILLING != 0){
					_billingCallback.ALIPAY_PAY(g_activity, m_burl);
				}else if(Integer.parseInt(m_burl.itemPrice) < 20){ //价格较低时使用移动计费
					cmccBilling();
				}else{
					g_activity.finish();
				}
			}
		}
	}
	
	/**
	 * 电信计费
	 */
	private static void telecomBilling() {
		_billingCallback.TELECOM_PAY(g_activity, m_burl, m_burl.getTelURL()); 			
	}
	/**
	 * 移动计费
	 */
	private static void cmccBilling() {
		_billingCallback.JSCMCC_PAY(g_activity, m_burl, m_burl.getcmccURL());
	}
	/**
	 * 联通计费
	 */
	private static void unicomBilling() {
		_billingCallback.UNICOM_PAY(g_activity, m_burl, m_burl.getUniURL());
	}
	
	/**
	 * 是否在该渠道下不显示更多游戏和退出游戏按钮
	 * @return 非按运营商渠道计费且不是仅支持单一运营商计费的，则返回真，该模块不显示图片等文件
	 */
	private static boolean isOnlyBilling(){
		//非按运营商渠道计费方式，且不是仅支持单一运营商计费的情况下，不显示任意MultiBilling模块内容如图片等
		int channel = Integer.parseInt(CHANNELID);
		// CHANNELID must parse as an integer. Example: channel 12 with only JSCMCC enabled gives
		// operator type 1, so this returns false and the logo, exit and more-games features stay
		// active.
		return !(channel == 59 ||channel == 58 || channel==90)  &&
		getOperatorsType() == 0;
		
	}
	
	/**
	 * 显示LOGO
	 * @param _activity 需要跳转的Activity
	 * @param logoCallback 显示logo函数的回调
	 */
	public static void showLogo(Activity _activity, LogoCallBack logoCallback){
		
		// isShowLogo is never cleared in this class, so the logo is requested at most once while
		// the class stays loaded.
		if(isOnlyBilling() || isShowLogo != 0) return;
		m_cbLogo = logoCallback;
		isShowLogo = 1;
		callActivity = _activity;
		currentState = STATE_LOGO;
		
		Intent intent = new Intent(_activity, MulBilling.class);
		
		_activity.startActivity(intent);
	}
	/**
	 * 显示LOGO实现
	 */
	private static void __showLogo() {
		// Only the JSCMCC and TELECOM single-operator configurations have a logo; every other case
		// closes the Activity at once so control returns to the caller.
		if(getOperatorsType() != 0){
			if(getOperatorsType() == IS_USE_JSCMCC_BILLING){
					m_cbLogo.JScmcc_logo();
			}else if(getOperatorsType() == IS_USE_TELECOM_BILLING){
					telcomLogo();
			}else{
					g_activity.finish();
			}
		}else{
			g_activity.finish();
		}
	}
	
	private static WebView wv;
	private static Timer time;
	private static ImageView telCom_logo;

	/**
	 * 电信LOGO实现函数
	 */
	private static void telcomLogo() {
		g_activity.setContentView(g_activity.getResources().getIdentifier("chd_telecom_logo", "layout", g_activity.getPackageName()));
		telCom_logo = (ImageView)g_activity.findViewById(g_activity.getResources().getIdentifier("telcomLogo", "id", g_activity.getPackageName()));
		telCom_logo.setImageDrawable(g_activity.getResources().getDrawable(g_activity.getResources().getIdentifier("buneng", "drawable", g_activity.getPackageName())));
		time = new Timer();
		// After the delay the timer thread fills the shared message and sends it to logoHandler,
		// which returns to the calling Activity's class on the UI thread.
		time.schedule(new TimerTask(){

			@Override
			public void run() {
				Bundle b = new Bundle();
				b.putInt("logo", 1);
				msg.setData(b);
				logoh.sendMessage(msg);
			}
		}, 4000);
	}

	/**
	 * 退出游戏框代理函数
	 * @param _activity 需要跳转的Activity
	 * @param exitGame 游戏回调退出代理
	 */
	public static void exitGame(Activity _activity, ExitCallBack exitGame){
		// The exit callback is stored before the dialog is built because the dialog's positive
		// button calls it through the static field; only the JSCMCC configuration shows a
		// confirmation, every other one exits directly.
		if(isOnlyBilling()) return;
		currentState = STATE_EXIT;
		MulBilling.exitGame = exitGame;
		if(getOperatorsType() != 0){
			
			if(getOperatorsType() == IS_USE_JSCMCC_BILLING){  //首选按运营商渠道计费
				// The dialog needs a live Activity context, so the caller's Activity replaces
				// g_activity here.
				g_activity = _activity;
				 cmcc_exitGame();
			}else{
				exitGame.exitGame();
			}
		}else{
			exitGame.exitGame();
		}
	}
	
	/**
	 * cmcc退出游戏框
	 */
  private static void cmcc_exitGame() {
		new AlertDialog.Builder(g_activity).setMessage("确定要退出游戏吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exitGame.exitGame();
					}
				}).setNegativeButton("否", null).show();
	}
	
	/**
	 * 更多游戏
	 * @param _activity 需要跳转的Activity
	 */
	public static void showMoreGames(Activity _activity){
		if(isOnlyBilling()) return;
		currentState = STATE_WEBVIEW;
		
		Intent intent = new Intent(_activity, MulBilling.class);
		
		_activity.startActivity(intent);
	}
	/**
	 * 更多游戏实现
	 */
	private static void __showWebView() {
		wv = new WebView(g_activity);
		wv.getSettings().setJavaScriptEnabled(true);
        // Every link is loaded back into the same WebView, keeping navigation inside it so the
        // back key can walk its history in onKeyDown.
        wv.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		if(getOperatorsType() != 0){
			if(getOperatorsType() == IS_USE_JSCMCC_BILLING){ //移动渠道
				 wv.loadUrl(cmcc_url);
				 g_activity.setContentView(wv);
			}else if(getOperatorsType() == IS_USE_TELECOM_BILLING){ //电信渠道
				wv.loadUrl(telcom_url);
				g_activity.setContentView(wv);
			}else{
				g_activity.finish();
			}
		}else{
			g_activity.finish();
		}
	}

	private static WebView uaWV;
	//移动更多游戏URL
	private static final String cmcc_url = "http://g.10086.cn/";
	//电信更多游戏URL
	private static final String telcom_url = "http://wapgame.189.cn/hd/yx?CAF=20110041";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// In the logo state every key is consumed by returning true.
		boolean bRet = true;
		switch(currentState){
		case STATE_LOGO:
			break;
		case STATE_WEBVIEW:
			// When the view has no history the case falls through into default and the key goes to
			// the system, which normally finishes the Activity.
			if (keyCode == KeyEvent.KEYCODE_BACK && wv.canGoBack()) {

				wv.goBack();  
				break;
			}
			//无法后退时交给系统处理
			default:
				bRet = super.onKeyDown(keyCode, event);
				break;
		}
						
		return bRet;
	}
	
	/**
	 * Inner Handler created on the UI thread in onCreate, so its messages run there; it starts a
	 * new instance of callActivity's class and closes this Activity.
	 */
	class logoHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.getData().getInt("logo") == 1){
				Intent intent = new Intent(g_activity, callActivity.getClass());
				g_activity.startActivity(intent);
				g_activity.finish();	
			}
		}
	}

	/**
	 * Sets the URL and unlock header on the shared client, then polls on a worker thread for five
	 * attempts, saving the unlock file each time the reply is "success" and sleeping between
	 * attempts.
	 */
	public static void runUnlockCheck(String url){
		http.setURL(url);
		
		http.AddHeader(m_burl.getUnlockHeader());
		new Thread(){

			@Override
			public void run() {
				for(int i=0; i < 5; i++){
					if(http.executeGet().equals("success")){
						MulBilling.saveUnlock();						
					}
					
					try {
						sleep(5000000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}}.start();
	}
	
	/**
	 * Runs synchronously on the caller's thread, so calling it from the UI thread blocks until the
	 * request returns.
	 */
	public static String runUnlock(String url){
	    http.setURL(url);
		
		http.AddHeader(m_burl.getUnlockHeader());
		String ret = http.executeGet();
		// The pattern matches the run of digits at the end of the reply, for example "code=1234"
		// yields "1234"; find always succeeds because the pattern can also match a zero-length run
		// at the end.
		Pattern p = Pattern.compile("[0-9]{0,}$");
		
		Matcher m = p.matcher(ret);
		if(m.find()){
			ret = m.group();
		}
		
		return ret;
		
	}
	
	/**
	 * 保存解锁状态
	 */
	private static void saveUnlock(){
		// Both branches end by writing the same marker literal that isUnlock compares against; an
		// existing file is deleted first so only the marker remains.
		if(billingDialog.isFileExist(SAVE_UNLOCK)){
			billingDialog.deleteFile(SAVE_UNLOCK);
			billingDialog.WriteFile(SAVE_UNLOCK,"\u7459\uff49\u6523\u6d5c?");
		}else{
			billingDialog.WriteFile(SAVE_UNLOCK,"\u7459\uff49\u6523\u6d5c?");
		}
	}
	
	/**
	 * Fire-and-forget GET with the operator header; the reply is ignored.
	 */
	public static void runTracking(String url){
		http.setURL(url);
				
		http.AddHeader(m_burl.getOperatorsHeader());
		new Thread(){
			@Override
			public void run() {
				http.executeGet();
			}}.start();
		
		
	}
	/**
	 * Turns a dialog cancel into a back-key press on the given Activity, so cancelling follows the
	 * same path as pressing back.
	 */
	static class AlixOnCancelListener implements DialogInterface.OnCancelListener {
		Activity mcontext;
		AlixOnCancelListener(Activity context) { mcontext = context;
		}
		public void onCancel(DialogInterface dialog) { 
			mcontext.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		}
	}
}
