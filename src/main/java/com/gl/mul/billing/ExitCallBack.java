/*
 * Implemented by the game; the billing code calls exitGame once leaving is confirmed.
 */
package com.gl.mul.billing;

/**
 * 退出游戏回调代理，由游戏实现，经exitGame传入
 */
public interface ExitCallBack {
	void exitGame();  //退出游戏
}
