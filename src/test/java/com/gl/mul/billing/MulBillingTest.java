/*
 * Drives MulBilling through the game activity and checks where each purchase, logo, exit,
 * more-games and unlock call ends up. One dynamic proxy implements all three game callbacks and
 * records each method name in calls, plus the URL when the method receives one. screen() builds
 * the billing activity from the Intent the library started, and dialog() fetches the newest
 * dialog. Each test sets the six billing flags with config and the SIM with sim. For network paths
 * it points BillingURL.server at a local BillingServer, which answers according to what pay() has
 * marked.
 */
package com.gl.mul.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gl.mul.billing.server.BillingServer;
import com.solsatra.android.ANMP.GloftHA16113.GameActivity;
import com.solsatra.android.ANMP.GloftHA16113.GameTest;
import com.solsatra.android.ANMP.GloftHA16113.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MulBillingTest extends GameTest {
	/**
	 * buy clears this list before each purchase, so assertions see only that purchase's calls.
	 */
	private final List<String> calls = new ArrayList<>();
	/** The game's callbacks: each call is noted with the URL it was given. */
	private final Object game = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { GLBillingCallBack.class, LogoCallBack.class, ExitCallBack.class }, (proxy, method, args) -> {
				// Only the three-argument operator methods get a URL in args[2]; the others are
				// recorded by name only, e.g. "OTHER_PAY", and a no-argument call has args null.
				calls.add(method.getName() + (args != null && args.length == 3 ? " " + args[2] : ""));
				// Every callback method is void, so null is a valid return.
				return null;
			});

	private static void config(int jscmcc, int unicom, int telecom, int alipay, int szf, int other) {
		// Writes the static flags directly; the defaults are 1, 2, 4, 8, 16, 0, and
		// config(1,0,0,0,0,0) leaves only the cmcc route.
		MulBilling.IS_USE_JSCMCC_BILLING = jscmcc;
		MulBilling.IS_USE_UNICOM_BILLING = unicom;
		MulBilling.IS_USE_TELECOM_BILLING = telecom;
		MulBilling.IS_USE_ALIPAY_BILLING = alipay;
		MulBilling.IS_USE_SZF_BILLING = szf;
		MulBilling.IS_USE_OTHER_BILLING = other;
	}

	private ShadowTelephonyManager sim(int state, String operator) {
		// Changes the shadow of the activity's own TelephonyManager, which getSimState reads.
		ShadowTelephonyManager tm = shadowOf(activity.getSystemService(TelephonyManager.class));
		tm.setSimState(state);
		tm.setSimOperator(operator);
		return tm;
	}

	/** The MulBilling screen, built from the Intent that the library started. */
	private MulBilling screen() {
		// getNextStartedActivity consumes the Intent, so a later call returns null unless
		// something new was started; showLogo relies on this.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// setup() runs create, start and resume, as a real launch would.
		return intent == null ? null : Robolectric.buildActivity(MulBilling.class, intent).setup().get();
	}

	private MulBilling buy(String price) {
		calls.clear();
		MulBilling.doBilling(activity, "sword", "宝剑", price, (GLBillingCallBack) game);
		return screen();
	}

	private static billingDialog dialog() {
		return (billingDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void config() {
		assertArrayEquals(new int[] { 1, 2, 4, 8, 16, 0 }, new int[] { MulBilling.IS_USE_JSCMCC_BILLING,
				MulBilling.IS_USE_UNICOM_BILLING, MulBilling.IS_USE_TELECOM_BILLING, MulBilling.IS_USE_ALIPAY_BILLING,
				MulBilling.IS_USE_SZF_BILLING, MulBilling.IS_USE_OTHER_BILLING });
		// Operator "46000" maps to 1, the cmcc flag value; "46001" maps to 2 and "46003" to 4.
		sim(TelephonyManager.SIM_STATE_READY, "46000");
		assertEquals(1, MulBilling.getSimState(activity));
		sim(TelephonyManager.SIM_STATE_READY, "46001");
		assertEquals(2, MulBilling.getSimState(activity));
		sim(TelephonyManager.SIM_STATE_READY, "46003");
		assertEquals(4, MulBilling.getSimState(activity));
		// An absent SIM gives 0 whatever the operator string.
		sim(TelephonyManager.SIM_STATE_ABSENT, "46003");
		assertEquals(0, MulBilling.getSimState(activity));

		// The SIM is still absent, so with default flags no operator is chosen; with only telecom
		// enabled the result is 4 anyway.
		assertEquals(0, MulBilling.getOperatorsType());
		assertEquals(0, MulBilling.getBillingType());
		config(0, 0, 4, 0, 0, 0);
		assertEquals(4, MulBilling.getOperatorsType());
		assertEquals(4, MulBilling.getBillingType());
		// Only the channel changes, yet getBillingType drops to 0.
		BillingURL.channel = "12";
		assertEquals(0, MulBilling.getBillingType());
	}

	@Test
	public void doBillingRoutes() {
		// The leading space matches the proxy's " " + URL format.
		String pay = " " + BillingURL.server + "pay/";
		config(1, 0, 0, 0, 0, 0);
		buy("50");
		assertEquals(Arrays.asList("JSCMCC_PAY" + pay + "cmcc?ggi=16113&glive=1611&channel=59&igp=GHA1&item=sword&name=%E5%AE%9D%E5%89%91&price=50"), calls);
		config(1, 2, 4, 8, 16, 32);
		// With every route on, the SIM picks the operator for price 10.
		sim(TelephonyManager.SIM_STATE_READY, "46001");
		buy("10");
		assertTrue(calls.get(0).startsWith("UNICOM_PAY" + pay + "unicom?"));
		sim(TelephonyManager.SIM_STATE_READY, "46003");
		buy("10");
		assertTrue(calls.get(0).startsWith("TELECOM_PAY" + pay + "telecom?"));
		// Same config and SIM, but price 20 goes to OTHER_PAY, which carries no URL.
		buy("20");
		assertEquals(Arrays.asList("OTHER_PAY"), calls);

		config(1, 2, 4, 8, 16, 0);
		// With other off and Alipay on, price 99 shows the choice buttons, so showSZF never ran
		// and cardNumber is unset.
		buy("99");
		assertNull(dialog().cardNumber);
		config(1, 2, 4, 0, 16, 0);
		// With Alipay off, the card form opens directly.
		buy("99");
		assertNotNull(dialog().cardNumber);
		config(1, 2, 4, 8, 16, 0);
		// Price 100 goes straight to Alipay, with no dialog.
		buy("100");
		assertEquals(Arrays.asList("ALIPAY_PAY"), calls);
		config(1, 2, 4, 0, 0, 0);
		sim(TelephonyManager.SIM_STATE_ABSENT, "");
		// With no SIM and only operator routes, 19 still reaches cmcc, while 20 calls nothing and
		// the screen finishes.
		buy("19");
		assertTrue(calls.get(0).startsWith("JSCMCC_PAY"));
		calls.clear();
		assertTrue(buy("20").isFinishing());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void doGlbillingDialogs() throws Exception {
		BillingServer server = new BillingServer();
		BillingURL.server = server.url();
		config(0, 0, 0, 8, 16, 32);
		// With only Alipay, SZF and other on, price 50 first calls OTHER_PAY; doGlbilling then
		// opens the choice dialog.
		MulBilling screen = buy("50");
		MulBilling.doGlbilling();
		// Child 1 is the second button added, Alipay.
		dialog().layout.getChildAt(1).performClick();
		assertEquals(Arrays.asList("OTHER_PAY", "ALIPAY_PAY"), calls);
		assertFalse(dialog().isShowing());

		MulBilling.doGlbilling();
		billingDialog szf = dialog();
		// Child 0, the SZF button, swaps in the form; child 3 is then the confirm button.
		szf.layout.getChildAt(0).performClick();
		szf.cardNumber.setText("1234");
		szf.cardPassword.setText("5678");
		szf.layout.getChildAt(3).performClick();
		// sword is not yet paid, so the server answers "fail", the result text is set and the
		// screen stays open.
		until(() -> szf.answer.getText().length() > 0);
		assertFalse(screen.isFinishing());
		// getQuery returns the decoded query, so the name appears as 宝剑, not in percent form.
		assertTrue(server.requests.get(0).getRequestURI().getQuery().endsWith("&item=sword&name=宝剑&price=50&card=1234&password=5678"));
		server.pay("sword");
		// After pay, the same form sends again, gets "success" and finishes the screen.
		szf.layout.getChildAt(3).performClick();
		until(screen::isFinishing);

		screen = buy("50");
		MulBilling.doGlbilling();
		// Back cancels the dialog; the cancel listener finishes the screen once the main looper
		// runs.
		dialog().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
		server.stop();
	}

	@Test
	public void showLogo() throws Exception {
		config(1, 0, 0, 0, 0, 0);
		MulBilling.showLogo(activity, (LogoCallBack) game);
		// Called only to consume the started Intent; the cmcc logo itself is left to the game
		// callback.
		screen();
		assertEquals(Arrays.asList("JScmcc_logo"), calls);
		MulBilling.showLogo(activity, (LogoCallBack) game);
		// A second call starts nothing while isShowLogo stays set.
		assertNull(screen());

		java.lang.reflect.Field isShowLogo = MulBilling.class.getDeclaredField("isShowLogo");
		isShowLogo.setAccessible(true);
		// Resets the private static flag so the next showLogo runs again.
		isShowLogo.setInt(null, 0);
		config(0, 0, 4, 0, 0, 0);
		MulBilling.showLogo(activity, (LogoCallBack) game);
		MulBilling logo = screen();
		ImageView image = logo.findViewById(R.id.telcomLogo);
		// With only telecom, the screen shows its own image, buneng.
		assertEquals(R.drawable.buneng, shadowOf(image.getDrawable()).getCreatedFromResId());
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper();
		// Still open 3 s after start; it closes later, within until's 10 s, and then launches
		// GameActivity.
		assertFalse(logo.isFinishing());
		until(logo::isFinishing);
		assertEquals(GameActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());

		isShowLogo.setInt(null, 0);
		config(1, 0, 4, 0, 0, 0);
		MulBilling.showLogo(activity, (LogoCallBack) game);
		// With both cmcc and telecom on, the logo screen finishes at once.
		assertTrue(screen().isFinishing());
	}

	@Test
	public void exitGame() {
		config(1, 0, 0, 0, 0, 0);
		MulBilling.exitGame(activity, (ExitCallBack) game);
		// Declining triggers no callback.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(calls.isEmpty());
		MulBilling.exitGame(activity, (ExitCallBack) game);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("exitGame"), calls);
		config(1, 2, 0, 0, 0, 0);
		MulBilling.exitGame(activity, (ExitCallBack) game);
		// With cmcc and unicom on, exitGame is called at once, with no dialog to confirm.
		assertEquals(Arrays.asList("exitGame", "exitGame"), calls);
	}

	@Test
	public void showMoreGames() {
		config(1, 0, 0, 0, 0, 0);
		MulBilling.showMoreGames(activity);
		MulBilling screen = screen();
		// The WebView is the first child of the content view.
		WebView web = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://g.10086.cn/", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://g.10086.cn/");
		shadowOf(web).pushEntryToHistory("http://g.10086.cn/game");
		// With two history entries the first Back goes back and keeps the screen open; the second,
		// with no history left, finishes it.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(screen.isFinishing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void unlock() throws Exception {
		BillingServer server = new BillingServer();
		BillingURL.server = server.url();
		File saved = new File(MulBilling.SAVE_UNLOCK);
		// Returns false at once and checks the server in the background, so the request shows up
		// later.
		assertFalse(MulBilling.isUnlock());
		until(() -> server.requests.size() == 1);
		assertEquals("/billing/check", server.requests.get(0).getRequestURI().getPath());
		// A short wait to show that an unpaid check writes no file.
		Thread.sleep(200);
		assertFalse(saved.exists());

		server.pay("HA16113_FULL");
		MulBilling.isUnlock();
		until(saved::exists);
		assertTrue(MulBilling.isUnlock());
		// Once the file exists, the true answer comes from it, with no third request.
		assertEquals(2, server.requests.size());

		saved.delete();
		// The path ends "/unlockcheck", not "/check", so the server answers "success" for a paid
		// product, and the file appears.
		MulBilling.runUnlockCheck(server.url() + "unlockcheck?product=HA16113_FULL");
		until(saved::exists);
		// The server body is "unlock=1"; runUnlock is expected to return just "1".
		assertEquals("1", MulBilling.runUnlock(server.url() + "unlock?product=HA16113_FULL"));
		MulBilling.runTracking(server.url() + "track");
		// Five requests: two checks, unlockcheck, unlock and track.
		until(() -> server.requests.size() == 5);
		// Tracking sends the channel header set at start-up.
		assertEquals("59", server.requests.get(4).getRequestHeaders().getFirst("channel"));
		server.stop();
	}
}
