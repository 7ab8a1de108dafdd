package com.pingan.xProject;

import android.content.DialogInterface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Refresh button of the network error dialog: reloads currentUrl, then sets the dialog's private
 * mShowing flag.
 */
class RefreshClickListener implements DialogInterface.OnClickListener {

	final EnterActivity activity;

	RefreshClickListener(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Log.e("VC", "refresh url = " + activity.currentUrl);
		activity.loadUrlInView(activity.webView, activity.currentUrl);

		try {
			// The field is looked up on the superclass of the dialog's runtime class; any
			// reflection failure is only printed, and the reload has already started.
			Field field = dialog.getClass()
					.getSuperclass().getDeclaredField(
							"mShowing");
			field.setAccessible(true);
			// 将mShowing变量设置为true
			field.set(dialog, true);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
