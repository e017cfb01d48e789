/*
 * Declares the one callback the game must implement so that a logo can be shown at startup.
 */
package com.gl.mul.billing;

/**
 * 自启动logo回调代理，由游戏实现，经showLogo传入
 */
public interface LogoCallBack {
	void JScmcc_logo();  //显示移动logo
}
