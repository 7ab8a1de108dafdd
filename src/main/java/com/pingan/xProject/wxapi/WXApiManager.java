/*
 * Holds the process-wide WeChat API handle and checks, in a fixed order, whether a WeChat call can
 * go ahead: network first, then whether WeChat is installed, then whether its version supports the
 * API. registerApp must run before checkWxAvailable or getApi, since both read the static api
 * field it sets. Failed checks go to the one listener stored on the shared instance, so the last
 * setListener call decides who hears them.
 */
package com.pingan.xProject.wxapi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXApiManager {
	
	private WXCheckCallback listener;
	private static WXApiManager instance;
	public static IWXAPI api;
	
	/**
	 * Created on the first call and reused by every later caller.
	 */
	public static WXApiManager getInstance(){
		if(instance == null){
			instance = new WXApiManager();
		}
		return instance;
	}
	
	public static IWXAPI getApi(){
		return api;
	}
	
	public static void registerApp(Context ctx, String wxAppId){
		api = WXAPIFactory.createWXAPI(ctx, null);
		api.registerApp(wxAppId);
	}
	
	public void setListener(WXCheckCallback listener) {
		this.listener = listener;
	}
	
	public boolean checkWxAvailable(Context ctx){
		// 检查网络连接
		if(!isNetworkAvailable(ctx)){
			if(listener != null){
				listener.onNetworkError();
				return false;
			}
		}
		// 检查用户是否安装微信
		else if(!api.isWXAppInstalled()){
			if(listener != null){
				listener.onWxNotInstalled();
				return false;
			}
		}
		// 微信版本是否支持支付
		else if (!api.isWXAppSupportAPI()) {
			if(listener != null){
				listener.onVersionTooLow();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * 判断网络是否可用
	 * @param context
	 * @return
	 */
	public static boolean isNetworkAvailable(Context context){
		// A null context counts as connected, so the WeChat checks still run.
		if(context == null){
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null){
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				// One connected network among all those reported is enough.
				for (int i = 0; i < info.length; i++){
					if (info[i].isConnected()){
						return true;
					}
				}
			}
		}
		return false;
	}
}
