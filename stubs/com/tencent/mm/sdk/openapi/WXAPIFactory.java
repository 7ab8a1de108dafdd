/*
 * Stand-in for WeChat's open SDK (stubs/): WeChat is a host app and a pay service that can't be had here.
 * It holds only the members this app calls; see WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Acts as WeChat would: it is there when the package com.tencent.mm is installed on the device, and
 * it answers a request by starting the calling app's .wxapi.WXEntryActivity (a message) or
 * .wxapi.WXPayEntryActivity (a pay) with the answer in the intent. A pay is answered unpaid
 * (ERR_USER_CANCEL) and a share ERR_OK, unless a test's own call to setAnswers says otherwise.
 */
public class WXAPIFactory {

	private static final String WECHAT_PACKAGE = "com.tencent.mm";
	private static final String EXTRA_ERR_CODE = "wx_stand_in_errCode";
	private static final String EXTRA_TYPE = "wx_stand_in_type";

	private static int payAnswer = BaseResp.ErrCode.ERR_USER_CANCEL;
	private static int shareAnswer = BaseResp.ErrCode.ERR_OK;

	public static void setAnswers(int payErrCode, int shareErrCode) {
		payAnswer = payErrCode;
		shareAnswer = shareErrCode;
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		final Context app = context.getApplicationContext();
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return isWXAppInstalled();
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					app.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				boolean pay = req instanceof PayReq;
				Intent answer = new Intent();
				answer.setClassName(app, app.getPackageName()
						+ (pay ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity"));
				answer.putExtra(EXTRA_ERR_CODE, pay ? payAnswer : shareAnswer);
				answer.putExtra(EXTRA_TYPE, req.getType());
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				app.startActivity(answer);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
