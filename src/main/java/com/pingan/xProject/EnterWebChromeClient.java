/*
 * Chrome client that ends the waiting dialog once a page reports full load progress.
 */
package com.pingan.xProject;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class EnterWebChromeClient extends WebChromeClient {

	final EnterActivity activity;

	EnterWebChromeClient(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Only exactly 100 hides the dialog; intermediate progress leaves it showing.
		if (newProgress == 100) {
			activity.handler
				.sendEmptyMessage(EnterActivityHandler.MSG_DISMISS_WAITING_DIALOG);
		}

		super.onProgressChanged(view, newProgress);
	}
}
