/*
 * Runs on a worker thread to build and send one share request. The request holds a webpage object
 * with the link, title and description, plus a thumbnail downloaded from imageUrl and encoded as
 * PNG. The timeline flag picks the scene, and the transaction id comes from the manager's
 * appendTimestamp. If the download fails, the image cannot be decoded or sending throws, nothing
 * is sent; a short toast appears and the activity finishes.
 */
package com.pingan.xProject.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.InputStream;
import java.net.URL;

class ShareTask implements Runnable {

	final ShareManager manager;
	final String url;
	final String title;
	final String description;
	final String imageUrl;
	final String transaction;
	final boolean timeline;
	final Context context;
	final Activity activity;

	ShareTask(ShareManager manager, String url, String title, String description, String imageUrl, String transaction,
			boolean timeline, Context context, Activity activity) {
		this.manager = manager;
		this.url = url;
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.transaction = transaction;
		this.timeline = timeline;
		this.context = context;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage message = new WXMediaMessage(webpage);
			message.title = title;
			message.description = description;
			// This download blocks, which is why share starts the task on its own thread instead
			// of the UI thread.
			InputStream thumbnailStream = new URL(imageUrl).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(thumbnailStream);
			thumbnailStream.close();
			message.thumbData = BitmapUtils.toPngBytes(bitmap, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = manager.appendTimestamp(transaction);
			req.message = message;
			// true posts to the timeline scene, false to a single chat session.
			req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

			ShareManager.wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
			// The Toast is shown on the UI thread, so this worker thread can end.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, "分享图片下载失败", Toast.LENGTH_SHORT).show();
					activity.finish();
				}
			});
		}
	}

}
