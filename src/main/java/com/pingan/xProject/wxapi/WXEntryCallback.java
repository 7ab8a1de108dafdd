/*
 * Shows a short toast on the entry activity for each share error reported through ShareManager:
 * version too low, no network, or WeChat missing.
 */
package com.pingan.xProject.wxapi;

import android.widget.Toast;

import com.pingan.xProject.share.ShareCallback;

class WXEntryCallback implements ShareCallback {
	final WXEntryActivity activity;
	
	WXEntryCallback(WXEntryActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onShareUnsupported() {
		Toast.makeText(activity, "您安装的微信客户端版本过低，请安装新版本", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onNetworkUnavailable() {
		Toast.makeText(activity, "网络连接异常，请稍候再重试。", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onWeChatNotInstalled() {
		Toast.makeText(activity, "您还没有安装微信客户端", Toast.LENGTH_SHORT).show();
	}
}
