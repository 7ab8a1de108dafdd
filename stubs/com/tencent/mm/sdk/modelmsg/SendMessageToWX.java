/*
 * Stand-in for WeChat's open SDK (stubs/): WeChat is a host app and a pay service that can't be had here.
 * It holds only the members this app calls; see WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;

		@Override
		public int getType() {
			return 2;
		}
	}
}
