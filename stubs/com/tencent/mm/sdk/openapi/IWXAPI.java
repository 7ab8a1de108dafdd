/*
 * Stand-in for WeChat's open SDK (stubs/): WeChat is a host app and a pay service that can't be had here.
 * It holds only the members this app calls; see WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
