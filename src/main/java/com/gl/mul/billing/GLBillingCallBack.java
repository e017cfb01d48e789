/*
 * Implemented by the game to carry out a purchase; the billing code picks the method from
 * configuration, SIM and price, and the three operator methods also get the ready payment URL.
 */
package com.gl.mul.billing;

import android.app.Activity;

/**
 * 计费回调代理，由游戏实现，经doBilling传入
 */
public interface GLBillingCallBack {
	void JSCMCC_PAY(Activity activity, BillingURL burl, String url);  //移动计费
	void UNICOM_PAY(Activity activity, BillingURL burl, String url);  //联通计费
	void TELECOM_PAY(Activity activity, BillingURL burl, String url); //电信计费
	void ALIPAY_PAY(Activity activity, BillingURL burl);              //支付宝计费
	void OTHER_PAY(Activity activity, BillingURL burl);               //其他计费
}
