/*
 * Shares a web page link with a thumbnail through the IWXAPI SDK. register must run first, because
 * it creates the static wxApi that the prerequisite check and ShareTask use. share checks network,
 * app installation and API support in that order and reports the first failure to the optional
 * callback. When all three pass, it starts a ShareTask on a new thread, which downloads the
 * thumbnail and sends the request.
 */
package com.pingan.xProject.share;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareManager {

	private ShareManager() {
	}

	private ShareCallback callback;

	private static ShareManager instance = null;

	public static ShareManager getInstance() {

		if (instance == null) {
			instance = new ShareManager();
		}

		return instance;
	}

	/**
	 * Adds the current millisecond time so each request gets a distinct transaction id; "share" at
	 * time 1000 gives "share1000", and null gives "1000".
	 */
	String appendTimestamp(String transaction) {
		return transaction == null ? String.valueOf(System.currentTimeMillis()) : transaction + System.currentTimeMillis();
	}

	public static IWXAPI wxApi;

	public static void register(Context context, String appId) {
		wxApi = WXAPIFactory.createWXAPI(context, appId, true);
		wxApi.registerApp(appId);
	}

	// android 获取手机网络连接状态
	public static boolean isNetworkAvailable(Context context) {
		boolean netStatus = false;
		if (context == null) { // 防止为空的情况下直接返回true
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] networks = cm.getAllNetworkInfo();
			if (networks != null) {
				// True as soon as any listed network reports connected; no connectivity service or
				// no network list gives false.
				for (int i = 0; i < networks.length; ++i) {
					if (networks[i].isConnected()) {
						netStatus = true;
						break;
					}
				}
			}
		}

		return netStatus;
	}

	/**
	 * With no callback set, a failed check just returns false with no notice.
	 */
	private boolean checkPrerequisites(Context context) {

		if (!isNetworkAvailable(context)) {
			if (callback != null) {
				callback.onNetworkUnavailable();
			}
			return false;
		} else if (!wxApi.isWXAppInstalled()) {
			if (callback != null) {
				callback.onWeChatNotInstalled();
			}
			return false;
		} else if (!wxApi.isWXAppSupportAPI()) {
			if (callback != null) {
				callback.onShareUnsupported();
			}
			return false;
		}
		return true;
	}

	public void share(Activity activity, Context context, String linkUrl, String title, String description,
			String imageUrl, String transaction, boolean friendCircle) {
		if (checkPrerequisites(context)) {
			new Thread(new ShareTask(this, linkUrl, title, description, imageUrl, transaction, friendCircle, context, activity)).start();
		}
	}

	public void setCallback(ShareCallback callback) {
		this.callback = callback;
	}
}
