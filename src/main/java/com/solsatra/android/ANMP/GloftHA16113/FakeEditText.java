package com.solsatra.android.ANMP.GloftHA16113;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solsatra.glf.GL2JNILib;

// Class to send keyboard events to native code, using Android Soft Keyboard

public class FakeEditText extends EditText implements View.OnFocusChangeListener {

  /**
   * Mirrors the text already sent to native code. It is null until ShowKeyboard and again after
   * focus is lost.
   */
  public StringBuffer FakeBuffer = null;

  View m_PrimaryView = null; // The downcoming view that will hide the
                             // keyboard when clicking "Return" or "Back"

  Handler m_ViewHandler = null;

  Context m_Context = null;

  public FakeEditText(Context context) {
    super(context);

    // zero-sized view that only receives keyboard input
    setWidth(0);
    setHeight(0);
    setMaxHeight(0);
    setMaxWidth(0);
    setEnabled(true);
    setFocusable(true);
    setFocusableInTouchMode(true);

    m_Context = context;
    // Keyboard visibility follows this view's focus, through onFocusChange.
    setOnFocusChangeListener(this);
  }

  private FakeEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  private FakeEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  public boolean dispatchKeyEventPreIme(final KeyEvent event) {
    // Back and Enter are only intercepted while native code reports an input box. The event still
    // reaches super.
    if (GL2JNILib.nativeIsInputBoxState()) {
    	
    	// Here we handle the press of Return and Back keys
      if (event.getAction() == KeyEvent.ACTION_UP && (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode())) 
      { 
    	  // Hide keyboard by setting focus on primary view.
          m_ViewHandler.post(new Runnable() 
          {
              public void run() 
              {
              	// Moving focus away triggers onFocusChange(false), which hides the keyboard and
              	// clears the buffer.
              	m_PrimaryView.requestFocus();
              }
          });  
      }  
    }

    return super.dispatchKeyEventPreIme(event);
  }

  @Override
  public InputConnection onCreateInputConnection(EditorInfo outAttrs) 
  {        
      // Routes IME edits through the overrides below, so they are forwarded to native code.
      return new MyInputConnection(this, true);
  }

  private class MyInputConnection extends BaseInputConnection 
  {
      public MyInputConnection(View targetView, boolean fullEditor) 
      {
          super(targetView, fullEditor);
      }

      @Override
      public boolean sendKeyEvent(KeyEvent event) 
      {
        // Only key-up is handled, so each press is forwarded once.
        if(event.getAction() == KeyEvent.ACTION_UP)
        {
        	if (event.getKeyCode() == KeyEvent.KEYCODE_DEL)
        	{
        		// handle BACKSPACE key
        		DeleteTextFromFakeEditText(1);

       			// Returns without super, so the EditText does not delete a second time.
       			return true;
        	}
        	else if (KeyEvent.KEYCODE_BACK == event.getKeyCode() || KeyEvent.KEYCODE_ENTER == event.getKeyCode()) 
        	{
        		// handle the press of Return and Back keys
        		HideKeyboard();
        	}
            else if(event.getKeyCode() >= KeyEvent.KEYCODE_0 && event.getKeyCode() <= KeyEvent.KEYCODE_9)
            {
           		// handle digit keys
       			// getNumber() gives the digit character, e.g. KEYCODE_5 becomes "5".
       			AppendText(Character.toString(event.getNumber()));
            }
     }

          return super.sendKeyEvent(event);
      }
      
@Override
      public boolean deleteSurroundingText(int leftLength, int rightLength)
	{
      	// removes the requested characters to the left of the cursor from the buffer

      	if  ((1  == leftLength) && (0 == rightLength))
        {
            // a single character deleted is handled like BACKSPACE
    		
      		DeleteTextFromFakeEditText(1);
      		
      		return true;
        }
      	else
      	{
	        DeleteTextFromFakeEditText(leftLength);
      	}
        
        return super.deleteSurroundingText(leftLength, rightLength);
	}

      @Override
      public boolean commitText(CharSequence text, int newCursorPosition)
    {
        // committed text is forwarded to native code character by character
        AppendText(text);
        
        return super.commitText(text, newCursorPosition);
    }
  }

  private void AppendText(CharSequence string) 
  {
      // No buffer: the keyboard is closed or not shown yet, so nothing goes to native code.
      if (FakeBuffer == null)
          return;

      FakeBuffer.append(string);
  	
      // Each character becomes its own OnKeyUp call, so "hi" makes two calls.
      for (int i = 0; i < string.length(); i++) 
      {
          GL2JNILib.OnKeyUp(string.charAt(i));
      }
  }

  public void HideKeyboard() {
    m_ViewHandler.post(new Runnable() {
      public void run() {
        m_PrimaryView.requestFocus();
      }
    });
  }

  public void ResetText(String string) 
  {
      // Replaces any earlier text. The initial string is not sent to native code.
      FakeBuffer = new StringBuffer();
  	
      FakeBuffer.append(string);
  }

  public static void ShowKeyboard(final FakeEditText fdt, Handler handler, View view, String string) {
    fdt.ResetText(string);
    fdt.m_PrimaryView = view;
    fdt.m_ViewHandler = handler;

    // Handler and primary view are set first because the focus change they trigger relies on both.
    handler.post(new Runnable() {
      public void run() {
        fdt.requestFocus();
      }
    });

  }

  private void DeleteTextFromFakeEditText(int delChars) 
  {
      int sb_len = FakeBuffer == null ? 0 : FakeBuffer.length();
      // At most the whole buffer is deleted, and nothing without one.
      delChars = Math.min(delChars, sb_len);
  	
      if(sb_len>0)
      {
      	FakeBuffer.delete(sb_len-delChars, sb_len);
      	// One backspace per removed character.
      	for(int b=0;b<delChars;b++)
          {
              // send backspace event (code expected by native side)
              GL2JNILib.OnKeyUp(54);
          }
      }
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (GL2JNILib.nativeIsInputBoxState()) {
      InputMethodManager imm = (InputMethodManager) m_Context.getSystemService(Context.INPUT_METHOD_SERVICE);

      if (hasFocus) {
        imm.showSoftInput(this, InputMethodManager.SHOW_FORCED);
      } else {
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        // Typing before the next ShowKeyboard or ResetText finds no buffer.
        FakeBuffer = null;

        GL2JNILib.OnKeyboardClosed();
      }
    }
  }

}
