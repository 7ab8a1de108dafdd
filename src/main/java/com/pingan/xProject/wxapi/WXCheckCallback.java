/*
 * Receives a failed availability check, one method per failing step.
 */
package com.pingan.xProject.wxapi;

public interface WXCheckCallback {
	/**
	 * 检查微信版本时微信版本不支持支付
	 */
	void onVersionTooLow();
	
	/**
	 * 检查微信是否安装时微信未安装
	 */
	void onWxNotInstalled();
	
	/**
	 * 检查网络时网络异常
	 */
	void onNetworkError();
}
