package com.pingan.xProject;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.pingan.xProject.api.ApiMeta;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import reportserver.ReportServer;

/**
 * The app's start: `mvn -q test-compile exec:java [-Dclip=TEXT]` starts the report server's stand-in,
 * puts TEXT on the clipboard if given, launches the launcher activity of the manifest as a phone's
 * launcher does, and prints the URL the WebView loaded.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneStart {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ApiMeta.init(app);
		HttpServer server = ReportServer.start(ApiMeta.get("shouxian").getUrl(), ApiMeta.get("home_index").getUrl());
		String clip = System.getProperty("clip");
		if (clip != null) {
			((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
					.setPrimaryClip(ClipData.newPlainText("text", clip));
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity activity = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		String home = shadowOf(webView).getLastLoadedUrl();
		for (int i = 0; clip != null && i < 150 && home.equals(shadowOf(webView).getLastLoadedUrl()); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		System.out.println("WebView loaded: " + shadowOf(webView).getLastLoadedUrl());
		server.stop(0);
	}
}
