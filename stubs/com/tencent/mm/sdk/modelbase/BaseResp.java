/*
 * Stand-in for WeChat's open SDK (stubs/): WeChat is a host app and a pay service that can't be had here.
 * It holds only the members this app calls; see WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
	public String errStr;
	private final int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
