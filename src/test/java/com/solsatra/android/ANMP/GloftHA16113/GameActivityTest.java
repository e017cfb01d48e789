/*
 * Checks the activity's start-up layout and the keyboard path through FakeEditText. Text sent
 * through an InputConnection is mirrored in FakeBuffer and reported to the engine as OnKeyUp
 * lines. Enter or Back closes the keyboard, returns focus to the primary view, drops the buffer
 * and reports OnKeyboardClosed.
 */
package com.solsatra.android.ANMP.GloftHA16113;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.gl.mul.billing.MulBilling;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.stream.Collectors;

public class GameActivityTest extends GameTest {

  private boolean keyboardShown() {
    return shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible();
  }

  private FakeEditText showKeyboard(String text) {
    FakeEditText.ShowKeyboard(activity.m_FakeEditText, activity.m_Handler, activity.m_PrimaryView, text);
    // Lets work posted to the activity's handler finish before the checks.
    ShadowLooper.idleMainLooper();
    return activity.m_FakeEditText;
  }

  @Test
  public void start() {
    // Both views share one FrameLayout parent.
    assertSame(activity.m_PrimaryView.getParent(), activity.m_FakeEditText.getParent());
    assertTrue(activity.m_PrimaryView.isFocusable());
    // Values set up by MulBilling during onCreate.
    assertEquals("59", MulBilling.getChannelID());
    assertEquals("GHA1", MulBilling.getIGPCode());
  }

  @Test
  public void typing() throws Exception {
    FakeEditText fdt = showKeyboard("ab");
    assertTrue(fdt.hasFocus());
    assertTrue(keyboardShown());
    assertEquals("ab", fdt.FakeBuffer.toString());

    InputConnection ic = fdt.onCreateInputConnection(new EditorInfo());
    ic.commitText("cd", 1);
    assertEquals("abcd", fdt.FakeBuffer.toString());
    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5));
    assertEquals("abcd5", fdt.FakeBuffer.toString());
    // The DEL key and deleteSurroundingText(1, 0) each remove one character: "abcd5" becomes
    // "abc".
    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    ic.deleteSurroundingText(1, 0);
    assertEquals("abc", fdt.FakeBuffer.toString());
    ic.commitText(" xy", 1);
    // Deleting 2 from "abc xy" leaves "abc ".
    ic.deleteSurroundingText(2, 0);
    assertEquals("abc ", fdt.FakeBuffer.toString());
    // A zero-length delete changes nothing and logs no OnKeyUp.
    ic.deleteSurroundingText(0, 0);
    assertEquals("abc ", fdt.FakeBuffer.toString());

    // 99 and 100 are the codes of 'c' and 'd', 53 is '5', and each deleted character logs 54; "
    // xy" logs 32, 120, 121.
    assertEquals(Arrays.asList("OnKeyUp(99)", "OnKeyUp(100)", "OnKeyUp(53)", "OnKeyUp(54)", "OnKeyUp(54)",
        "OnKeyUp(32)", "OnKeyUp(120)", "OnKeyUp(121)", "OnKeyUp(54)", "OnKeyUp(54)"),
        engine().stream().filter(line -> line.startsWith("OnKeyUp")).collect(Collectors.toList()));
    // Deleting more than the buffer holds just empties it.
    ic.deleteSurroundingText(9, 0);
    assertEquals("", fdt.FakeBuffer.toString());
  }

  @Test
  public void closing() throws Exception {
    InputConnection ic = showKeyboard("ab").onCreateInputConnection(new EditorInfo());
    ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    ShadowLooper.idleMainLooper();
    assertTrue(activity.m_PrimaryView.hasFocus());
    assertFalse(keyboardShown());
    // After the keyboard closes, further input leaves the buffer null without error.
    ic.commitText("c", 1);
    ic.deleteSurroundingText(1, 0);
    assertNull(activity.m_FakeEditText.FakeBuffer);

    showKeyboard("ab").dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    ShadowLooper.idleMainLooper();
    assertTrue(activity.m_PrimaryView.hasFocus());
    assertFalse(keyboardShown());
    assertNull(activity.m_FakeEditText.FakeBuffer);
    // One OnKeyboardClosed per close, from Enter and from Back.
    assertEquals(2, engine().stream().filter("OnKeyboardClosed()"::equals).count());
  }
}
