/*
 * Native entry points into the game engine, bound by the library GameActivity loads.
 */
package com.solsatra.glf;

// JNI bridge to the native game engine

public class GL2JNILib {

  public static native boolean nativeIsInputBoxState();

  public static native void OnKeyUp(int keyCode);

  public static native void OnKeyboardClosed();
}
