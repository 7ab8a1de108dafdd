/*
 * WebView client that tracks the current URL and, after each page finishes, shows either the error
 * page or the WebView, depending on loadError.
 */
package com.pingan.xProject;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class EnterWebViewClient extends WebViewClient {

	final EnterActivity activity;

	EnterWebViewClient(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		if (activity.loadError) {
			activity.showErrorPage();
		} else {
			activity.showWebViewDelayed();
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);

		// Errors only count as load errors when there is no network; then the error page follows
		// in onPageFinished and a dialog offers settings or refresh.
		if (!activity.isNetworkAvailable(activity)) {
			activity.loadError = true;
			activity.showNetworkErrorDialog();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Records the URL, then lets the default handling return false, so the WebView itself
		// loads it.
		activity.currentUrl = url;
		return super.shouldOverrideUrlLoading(view, url);

	}
}
