/*
 * Turns each failed availability check during a payment into a short toast, using the context the
 * helper stored in startPay, which must be set before any callback fires.
 */
package com.pingan.xProject.wxapi;

import android.widget.Toast;

class WXPayCallback implements WXCheckCallback {
	final WXPayHelper helper;
	
	WXPayCallback(WXPayHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onVersionTooLow() {
		Toast.makeText(helper.context, "您安装的微信客户端版本过低，请安装新版本", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWxNotInstalled() {
		Toast.makeText(helper.context, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNetworkError() {
		Toast.makeText(helper.context, "网络连接异常，请稍候再重试。", Toast.LENGTH_SHORT).show();
	}
}
