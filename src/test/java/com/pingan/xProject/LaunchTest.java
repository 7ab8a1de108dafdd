package com.pingan.xProject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherLoadsHomeIndexAndShowsPageWhenLoaded() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.pingan.xProject", EnterActivity.class.getName());
		EnterActivity activity = Robolectric.buildActivity(EnterActivity.class, launch).setup().get();
		WebView webView = activity.findViewById(R.id.webview);
		assertEquals("http://localhost:18080/mobile/index.php?act=index&from=android&tabbar_show=&tabbar_index=1",
				shadowOf(webView).getLastLoadedUrl());
		ShadowLooper.idleMainLooper();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
	}
}
