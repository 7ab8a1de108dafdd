/*
 * Stand-in for WeChat's open SDK (stubs/): WeChat is a host app and a pay service that can't be had here.
 * It holds only the members this app calls; see WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;

	@Override
	public int getType() {
		return 5;
	}
}
