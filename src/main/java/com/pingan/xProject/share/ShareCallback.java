/*
 * Reports which share precondition failed; ShareManager checks network, then installation, then
 * API support.
 */
package com.pingan.xProject.share;

public interface ShareCallback {

	public void onNetworkUnavailable();

	public void onWeChatNotInstalled();

	public void onShareUnsupported();

}
