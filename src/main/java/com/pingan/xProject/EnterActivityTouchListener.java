/*
 * Touch listener for the WebView that returns false, so every touch still reaches the WebView's
 * own handling.
 */
package com.pingan.xProject;

import android.view.MotionEvent;
import android.view.View;

class EnterActivityTouchListener implements View.OnTouchListener {

	final EnterActivity activity;

	EnterActivityTouchListener(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return false;
	}
}
