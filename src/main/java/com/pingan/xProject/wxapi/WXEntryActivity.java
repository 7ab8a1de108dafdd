/*
 * Title-less, background-free activity that both starts a WeChat web-page share from its launch
 * extras and receives WeChat's reply to it. onCreate installs a callback for share errors, hands
 * its intent to the SDK, then reads flag, title, content, imgUrl and website. onResp turns the
 * result into a toast, broadcasts "shareWX" on success and closes. The activity is short-lived: it
 * finishes on any response, on a dialog click and whenever it returns to the foreground.
 */
package com.pingan.xProject.wxapi;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.pingan.xProject.R;
import com.pingan.xProject.share.ShareManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler, DialogInterface.OnClickListener  {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(null);
		ShareManager.getInstance().setCallback(new WXEntryCallback(this));
		
		this.handleIntent();
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// getInt yields 0 when flag is absent, so only 1 or 2 start a share; for example, flag
			// 2 shares to moments with the last argument true.
			int flag = bundle.getInt("flag");
			String title = bundle.getString("title");
			String content = bundle.getString("content");
			String photoUrl = bundle.getString("imgUrl");
			String pageUrl = bundle.getString("website");
			
			if(title == null){
				title = this.getResources().getString(R.string.app_name);
			}
			if(flag == 1){		// 分享到朋友
				ShareManager.getInstance().share(this, this.getApplicationContext(), pageUrl, title, content, photoUrl, "webpage", false);
			}else if(flag == 2){	// 微信朋友圈
				ShareManager.getInstance().share(this, this.getApplicationContext(), pageUrl, title, content, photoUrl, "webpage", true);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// handleIntent reads getIntent(), so the new intent must be stored first.
		setIntent(intent);
		this.handleIntent();
	}
	
	public void handleIntent(){
		if(ShareManager.wxApi != null){
			ShareManager.wxApi.handleIntent(this.getIntent(), this);
		}
	}
	
	@Override
	public void onReq(BaseReq req){
		switch(req.getType()){
			default:
				break;
		}

	}
	
	@Override
	public void onClick(DialogInterface dialog, int which){
		this.finish();
	}
	
	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		
		switch(resp.errCode){
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.errcode_success;
				
				// 分享成功后发广播回来
				Intent action=new Intent();
				action.setAction("shareWX");
				// Scoped to this package so only this app's receivers get the success notice.
				action.setPackage(this.getPackageName());
				this.sendBroadcast(action);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.errcode_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
		}
		Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	// 重新回到前台时直接关闭
	@Override
	protected void onRestart() {
		super.onRestart();
		finish();
	}
}
