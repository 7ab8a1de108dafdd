/*
 * Handler, created on the UI thread in onCreate, that shows or hides the activity's waiting dialog
 * for the two message codes below.
 */
package com.pingan.xProject;

import android.os.Handler;
import android.os.Message;

class EnterActivityHandler extends Handler {

	final EnterActivity activity;

	EnterActivityHandler(EnterActivity activity) {
		this.activity = activity;
	}

	static final int MSG_DISMISS_WAITING_DIALOG = 1;
	static final int MSG_SHOW_WAITING_DIALOG = 0;

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive while the activity is finishing are ignored, so the dialog never
		// touches a closing window.
		if (!activity.isFinishing()) {
			switch (msg.what) {
				case MSG_SHOW_WAITING_DIALOG:
					activity.progressDialog.show();
					break;
				case MSG_DISMISS_WAITING_DIALOG:
					// hide rather than dismiss, so the same dialog can be shown for the next load.
					activity.progressDialog.hide();
					break;
			}
		}

		super.handleMessage(msg);
	}
}
