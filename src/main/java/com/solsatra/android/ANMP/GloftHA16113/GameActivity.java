/*
 * Hosts the game. The class load brings in the native library "game". onCreate stacks a focusable
 * primary view and a FakeEditText overlay in one FrameLayout, sets up MulBilling with ggi, glive
 * id and product strings from resources, and creates the Weibo library. Activity results are
 * forwarded to that library so the Weibo sign-in answer reaches it.
 */
package com.solsatra.android.ANMP.GloftHA16113;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.gl.mul.billing.MulBilling;
import com.solsatra.GLSocialLib.weibo.SinaWeiboAndroidGLSocialLib;

// The game's start: the native game library, its primary view, the keyboard view, billing and Weibo

public class GameActivity extends Activity {

  static {
    // Runs once, before any instance exists, so the native methods are bound before onCreate; a
    // missing library throws UnsatisfiedLinkError here.
    System.loadLibrary("game");
  }

  public View m_PrimaryView; // stands where the game's GL view would be

  public FakeEditText m_FakeEditText;

  public Handler m_Handler = new Handler();

  SinaWeiboAndroidGLSocialLib m_Weibo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    m_PrimaryView = new View(this);
    m_PrimaryView.setFocusable(true);
    // Focusable in touch mode so focus can come back here when the keyboard closes, which
    // GameActivityTest checks.
    m_PrimaryView.setFocusableInTouchMode(true);
    m_FakeEditText = new FakeEditText(this);

    FrameLayout layout = new FrameLayout(this);
    layout.addView(m_PrimaryView);
    // Added last, so it sits above the primary view.
    layout.addView(m_FakeEditText);
    setContentView(layout);

    MulBilling.init(this, getString(R.string.ggi), getString(R.string.glive_id), getString(R.string.product));
    m_Weibo = new SinaWeiboAndroidGLSocialLib(this, this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // m_Weibo is created in onCreate, so it exists when a result arrives.
    m_Weibo.onActivityResult(requestCode, resultCode, data);
  }
}
