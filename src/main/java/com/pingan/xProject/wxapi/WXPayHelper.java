/*
 * Starts a WeChat payment from a JSON string of order fields, including the signature. startPay
 * creates a fresh PayReq, saves the raw JSON in the static payData for WXPayEntryActivity to
 * merge, keeps the activity for error toasts, copies the parsed fields into the request and sends
 * it. The API handle is read in the constructor, so WXApiManager.registerApp must run before a
 * helper is created.
 */
package com.pingan.xProject.wxapi;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.pingan.xProject.json.JsonHolder;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付帮助类，填充参数并调起微信支付
 */
public class WXPayHelper {
	
	final IWXAPI wxApi;	
	
	private PayReq payRequest;

	public static String payData;
	
	Context context;
	
	/**
	 * 构造函数 初始化
	 */
	public WXPayHelper() {
		wxApi = WXApiManager.getApi();
	}
	
	/**
	 * 发起调起微信支付
	 */
	private void sendPayRequest() {
		WXApiManager manager = WXApiManager.getInstance();
		// Replaces any listener on the shared manager, so failures from this check show as payment
		// toasts.
		manager.setListener(new WXPayCallback(this));
		manager.checkWxAvailable(context);
		
		wxApi.sendReq(payRequest);
	}
	
	/**
	 * 填充发起支付请求的各项参数
	 * @param payData
	 */
	private void fillPayRequest(String payData) {
		// 配置微信支付请求的签名等数据
		Gson gson = new JsonHolder().createSerializer();
		
		Bean bean = gson.fromJson(payData, Bean.class);
		
		payRequest.appId = bean.getAppid();
		payRequest.partnerId = bean.getPartnerid();
		payRequest.prepayId = bean.getPrepayid();
		payRequest.packageValue = bean.getPackageValue();
		payRequest.nonceStr = bean.getNoncestr();
		payRequest.timeStamp = bean.getTimestamp();
		payRequest.sign = bean.getSign();
	}
	
	/**
	 * 开始调起微信支付
	 * @param activity activity
	 * @param payData payData
	 */
	public void startPay(Activity activity, String payData) {
		// 每次支付请求new一个新的对象
		payRequest = new PayReq();
		WXPayHelper.payData = payData;
		
		context = activity;
		// 填充支付请求的各项参数
		fillPayRequest(payData);
		
		sendPayRequest();
	}
}
