/*
 * Runnable that shows the WebView and removes the error page from the layout, undoing
 * showErrorPage.
 */
package com.pingan.xProject;

import android.view.View;

class ShowWebViewTask implements Runnable {
	final EnterActivity activity;

	ShowWebViewTask(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.webView.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.error_page).setVisibility(View.GONE);
	}
}
