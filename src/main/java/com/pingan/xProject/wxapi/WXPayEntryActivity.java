/*
 * Receives WeChat's payment result and relays it inside the app as JSON. The SDK handle created in
 * onCreate dispatches the launching intent, and any later one from onNewIntent, to onResp. onResp
 * merges the response fields with the parameters saved by WXPayHelper.startPay, broadcasts them as
 * "payWX" to this package and closes the activity.
 */
package com.pingan.xProject.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.google.gson.Gson;
import com.pingan.xProject.json.JsonHolder;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付的回调Activity
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
    private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable(null);

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        wxApi.handleIntent(this.getIntent(), this);
    }
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Kept so getIntent matches the intent just handled.
		setIntent(intent);
        wxApi.handleIntent(intent, this);
	}

	@Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
    	
    	Gson gson = new JsonHolder().createSerializer();
    	// Codes are stored as strings so the map stays String to String; for example, errCode -2
    	// becomes "-2".
    	String errCodeStr =  String.valueOf(resp.errCode);
    	String respType =  String.valueOf(resp.getType());
    	String jsonStr;
		
		Map<String, String> map =new HashMap<String, String>();
		Map<String, String> payParams;
    	map.put("errStr", resp.errStr);
    	map.put("errCode", errCodeStr);
    	map.put("type", respType);
    	// 合并发起支付时传入的参数 (none when the process restarted during the pay)
    	payParams = gson.fromJson(WXPayHelper.payData, HashMap.class);
    	// putAll runs after the response fields, so any errStr, errCode or type key in payParams
    	// replaces them.
    	if (payParams != null)
    		map.putAll(payParams);
    	jsonStr = gson.toJson(map);
    	
		Intent payIntent=new Intent();

		payIntent.setAction("payWX");
		payIntent.setPackage(this.getPackageName());
		// Receivers read the whole merged map as one JSON string from this extra.
		payIntent.putExtra("wxReturnToJson", jsonStr);
		this.sendBroadcast(payIntent);
    	
		this.finish();
	}
}
