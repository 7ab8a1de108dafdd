/*
 * Runnable that loads one URL into the activity's WebView through loadUrlInView, used to move
 * loads onto the UI thread.
 */
package com.pingan.xProject;

class LoadUrlTask implements Runnable {

	final EnterActivity activity;
	final String url;

	LoadUrlTask(EnterActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		activity.loadUrlInView(activity.webView, url);
	}
}
