/*
 * Payment dialog plus static helpers for the unlock save file. The constructor builds a vertical
 * layout and shows either the SZF card form or two choice buttons, SZF and Alipay. In the card
 * form the children are, in order, card field, password field, result text and confirm button; the
 * tests use these indices. On confirm, the URL is built from the typed values and sent on a new
 * thread. Only a body of "success" dismisses the dialog and finishes the hosting activity; any
 * other body shows a failure text and leaves the form open for another try. The file helpers never
 * throw: ReadFile gives "" and WriteFile only prints the error.
 */
package com.gl.mul.billing;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

/**
 * 神州付/支付宝计费框，及保存解锁状态的文件读写
 */
public class billingDialog extends Dialog {
	private Activity m_activity;
	private BillingURL m_burl;
	private GLBillingCallBack m_callback;
	LinearLayout layout;
	EditText cardNumber, cardPassword;  //神州付充值卡卡号、密码
	TextView answer;                    //计费结果

	/**
	 * @param isSZF true:直接显示神州付充值卡框; false:显示神州付与支付宝的选择框
	 */
	public billingDialog(Activity activity, BillingURL burl, boolean isSZF, GLBillingCallBack callback) {
		super(activity);
		m_activity = activity;
		m_burl = burl;
		m_callback = callback;
		// Cancelling, for example with Back, finishes the billing screen, as the tests expect.
		setOnCancelListener(new MulBilling.AlixOnCancelListener(activity));
		layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(layout);
		if (isSZF) {
			showSZF();
		} else {
			addButton("神州付", new View.OnClickListener() {
				public void onClick(View v) {
					// Clears the two choice buttons first, so the card form replaces them and its
					// children start at index 0.
					layout.removeAllViews();
					showSZF();
				}
			});
			addButton("支付宝", new View.OnClickListener() {
				public void onClick(View v) {
					// The dialog is closed before Alipay takes over.
					dismiss();
					m_callback.ALIPAY_PAY(m_activity, m_burl);
				}
			});
		}
	}

	private void addButton(String text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		layout.addView(button);
	}

	/**
	 * 神州付充值卡框：确定后将卡号、密码与道具一同发往计费服务器
	 */
	private void showSZF() {
		cardNumber = new EditText(getContext());
		cardNumber.setHint("充值卡卡号");
		layout.addView(cardNumber);
		cardPassword = new EditText(getContext());
		cardPassword.setHint("充值卡密码");
		layout.addView(cardPassword);
		answer = new TextView(getContext());
		layout.addView(answer);
		addButton("确定", new View.OnClickListener() {
			public void onClick(View v) {
				final HttpRequest http = new HttpRequest();
				// Reads card and password at click time, so each click sends the current text in a
				// new request.
				http.setURL(m_burl.getSZFURL(cardNumber.getText().toString(), cardPassword.getText().toString()));
				// executeGet blocks, so it runs on its own thread; the result is posted back with
				// runOnUiThread because views may only change on the UI thread.
				new Thread() {
					public void run() {
						// An empty body from a failed request counts as not paid.
						final boolean paid = http.executeGet().equals("success");
						m_activity.runOnUiThread(new Runnable() {
							public void run() {
								if (paid) {
									dismiss();
									// Finishes the activity the dialog was opened on, not just the
									// dialog.
									m_activity.finish();
								} else {
									answer.setText("支付失败，请检查卡号和密码");
								}
							}
						});
					}
				}.start();
			}
		});
	}

	public static boolean isFileExist(String path) {
		return new File(path).exists();
	}

	public static String ReadFile(String path) {
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		} catch (Exception e) {
			// A missing or unreadable file gives "", the same as an empty file.
			return "";
		}
	}

	public static void WriteFile(String path, String text) {
		try {
			// Replaces any existing content.
			Files.write(new File(path).toPath(), text.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void deleteFile(String path) {
		// The result is ignored, so a missing file is not an error.
		new File(path).delete();
	}
}
