/*
 * Stand-in for WeChat's open SDK (stubs/): WeChat is a host app and a pay service that can't be had here.
 * It holds only the members this app calls; see WXAPIFactory for how it answers.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
