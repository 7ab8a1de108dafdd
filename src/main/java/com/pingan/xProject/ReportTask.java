/*
 * Runs on the thread ShouxianReporter starts, reads the TD_CHANNEL_ID meta-data and posts it, a
 * fixed channel value and the phone number as a form to the owner's serviceUrl.
 */
package com.pingan.xProject;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

class ReportTask implements Runnable {
	final Context context;
	final String mobilePhone;
	final UrlCallback callback;

	final ShouxianReporter owner;

	ReportTask(ShouxianReporter owner, Context context, String phone,
			UrlCallback callback) {
		this.owner = owner;
		this.context = context;
		this.mobilePhone = phone;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(
							context.getPackageName(),
							PackageManager.GET_META_DATA);
			String channelName = String.valueOf(appInfo.metaData
					.get("TD_CHANNEL_ID"));

			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			formParams.add(new BasicNameValuePair("channel",
					"mayfair_sx"));
			formParams
					.add(new BasicNameValuePair("mobilePhone",
							mobilePhone));
			formParams.add(new BasicNameValuePair("channel_name",
					channelName));

			// serviceUrl was set by the owner before this thread started; any failure here,
			// including one rethrown by postForm, lands in the catch below and only prints a stack
			// trace, so the callback is not called.
			ShouxianReporter.postForm(callback, formParams, owner.serviceUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
