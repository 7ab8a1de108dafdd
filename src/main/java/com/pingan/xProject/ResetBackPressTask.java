/*
 * Runnable posted by handleBackPress that disarms the pending exit after the 3-second window.
 */
package com.pingan.xProject;

class ResetBackPressTask implements Runnable {

	final EnterActivity activity;

	ResetBackPressTask(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.exitPending = false;
	}

}
