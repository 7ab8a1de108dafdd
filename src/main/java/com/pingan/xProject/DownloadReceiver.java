/*
 * Turns broadcasts into actions on the activity that owns it: payment and share results become
 * JavaScript callbacks in the page, the exit action finishes the activity, and download progress
 * for the app's own package drives one status-bar notification. The notification state lives in
 * the activity's notificationManager, notificationBuilder and notification fields. The start step
 * (progress -1) creates that state, and every later step reuses it, so a start must come before
 * any other step. Each step rebuilds the notification from the shared builder and posts it under
 * id 111, which replaces the previous one.
 */
package com.pingan.xProject;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.pingan.xProject.api.ResourceLookup;
import com.pingan.xProject.appUpgrade.BroadcastActions;
import com.pingan.xProject.appUpgrade.DownloadBroadcasts;
import com.pingan.xProject.appUpgrade.DownloadField;
import com.pingan.xProject.appUpgrade.DownloadInfo;

import java.io.File;
import java.util.Date;

/**
 * Holds no state of its own; everything it changes belongs to the activity passed in, which
 * creates it in onCreate and unregisters it in onDestroy.
 */
class DownloadReceiver extends BroadcastReceiver {

	final EnterActivity activity;

	DownloadReceiver(EnterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, final Intent intent) {
		// The checks below are independent ifs, so a broadcast runs every branch whose action
		// string equals its action.
		String action = intent.getAction();

		if ("payWX".equals(action)) {
			// The extra is pasted verbatim into the JavaScript call, so it must already be script
			// text such as a JSON object; a missing extra turns into an empty argument list.
			String wxReturnToJson = intent.getStringExtra("wxReturnToJson");
			activity.callJsFunction("ANDROID_CALLBACK_wxPayFinish", wxReturnToJson);

		}
		if ("shareWX".equals(action)) {
			activity.callJsFunction("ANDROID_CALLBACK_wxShare");
		}

		if (BroadcastActions.appExitAction.equals(action)) {
			activity.finish();
		}

		if (DownloadBroadcasts.PROGRESS_ACTION.equals(action)) {
			// Progress codes: -1 starts the notification, -2 marks failure, 100 or more means done
			// and opens the installer, and anything else is a percentage.
			DownloadInfo downloadInfo = (DownloadInfo)intent.getSerializableExtra("OBJ_GAME_DOWNLOAD_INFO");
			int progress = intent.getIntExtra("INT_GAME_DOWNLOAD_PROGRESS", 0);
			String packageName = downloadInfo.packageName;

			// Progress broadcasts for any other package are ignored.
			if ("com.pingan.xProject".equals(packageName)) {
				// An activity that missed the start (recreated mid-download) sets the notification up first.
				if (activity.notificationBuilder == null && progress != -1) {
					// The copy carries progress -1, so the recursive call takes the start branch
					// and creates the builder and manager; control then returns here to handle the
					// real progress value.
					onReceive(context, new Intent(intent).putExtra("INT_GAME_DOWNLOAD_PROGRESS", -1));
				}
				if (progress == -2) {
					// Failure resets the rate and bar to 0, and the auto-cancel flag lets the user
					// remove the notification.
					activity.notification = activity.notificationBuilder.build();
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_status), "下载失败");
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_time), activity.timeFormat.format(new Date()));
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_progress_rate), "0%");
					activity.notification.contentView.setProgressBar(ResourceLookup.getResourceId(context, DownloadField.download_progress_bar), 100, 0, false);
					activity.notification.flags = Notification.FLAG_AUTO_CANCEL;

					activity.notificationManager.notify(111, activity.notification);

				} else if (progress == -1) {
					// Only this branch fetches the manager and creates the builder; the custom
					// RemoteViews layout holds the title, status, time, rate and bar fields that
					// later steps fill in.
					activity.notificationManager = ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
					activity.notificationBuilder = new Notification.Builder(activity);

					RemoteViews notificationView = new RemoteViews(activity.getPackageName(), R.layout.layout_notification);
					notificationView.setTextViewText(ResourceLookup.getResourceId(context,DownloadField.download_content), "示例电商更新");

					activity.notificationBuilder.setContent(notificationView);
					activity.notificationBuilder.setWhen(System.currentTimeMillis());
					activity.notificationBuilder.setTicker("发现新版本");
					activity.notificationBuilder.setSmallIcon(R.drawable.app_icon);
					activity.notification = activity.notificationBuilder.build();
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_status), "正在下载...");
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_time), activity.timeFormat.format(new Date()));
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_progress_rate), "0%");
					activity.notification.contentView.setProgressBar(ResourceLookup.getResourceId(context, DownloadField.download_progress_bar), 100, 0, false);
					// FLAG_NO_CLEAR keeps a running download's notification from being cleared by
					// the user.
					activity.notification.flags = Notification.FLAG_NO_CLEAR;

					activity.notificationManager.notify(111, activity.notification);

				} else if (progress >= 100) {
					// Completion: a view intent on the downloaded file with the package-archive
					// MIME type opens the installer, and NEW_TASK lets it start from the
					// receiver's context.
					Intent apkIntent = new Intent(Intent.ACTION_VIEW);

					apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					apkIntent.setAction(Intent.ACTION_VIEW);

					String filePath = intent.getStringExtra("STRING_APKFILE_PATH");

					apkIntent.setDataAndType(Uri.fromFile(new File(filePath)),
							"application/vnd.android.package-archive");
					// Tapping the finished notification reopens the same installer intent, which
					// is also started directly below.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, apkIntent, 0);

					activity.notificationBuilder.setContentIntent(pendingIntent);
					activity.notification = activity.notificationBuilder.build();
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_status), "下载已完成");
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_time), activity.timeFormat.format(new Date()));
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_progress_rate), "100%");
					activity.notification.contentView.setProgressBar(ResourceLookup.getResourceId(context,DownloadField.download_progress_bar), 100, 100, false);
					activity.notification.flags = Notification.FLAG_AUTO_CANCEL;

					activity.notificationManager.notify(111, activity.notification);

					context.startActivity(apkIntent);

				} else {

					// In progress, for example, progress 42 shows "42%" and a bar at 42 of 100.
					activity.notification = activity.notificationBuilder.build();
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_time), activity.timeFormat.format(new Date()));
					activity.notification.contentView.setTextViewText(ResourceLookup.getResourceId(context, DownloadField.download_progress_rate), progress + "%");
					activity.notification.contentView.setProgressBar(ResourceLookup.getResourceId(context, DownloadField.download_progress_bar), 100, progress, false);
					activity.notification.flags = Notification.FLAG_NO_CLEAR;

					activity.notificationManager.notify(111, activity.notification);

				}
			}
		}
	}
}
