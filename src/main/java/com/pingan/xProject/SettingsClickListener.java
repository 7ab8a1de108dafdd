package com.pingan.xProject;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class SettingsClickListener implements DialogInterface.OnClickListener {

	final EnterActivity activity;

	SettingsClickListener(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 打开系统的网络设置
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
