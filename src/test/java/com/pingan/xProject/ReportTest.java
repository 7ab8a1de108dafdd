package com.pingan.xProject;

import static com.pingan.xProject.Phone.*;
import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pingan.xProject.api.ApiMeta;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import reportserver.ReportServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

	private HttpServer server;

	@Before
	public void startReportServer() throws Exception {
		ApiMeta.init(RuntimeEnvironment.getApplication());
		server = ReportServer.start(ApiMeta.get("shouxian").getUrl(), ApiMeta.get("home_index").getUrl());
	}

	@After
	public void stopReportServer() {
		server.stop(0);
	}

	/** Waits up to millis for the report's answer, which the app loads on the main thread. */
	static String settle(EnterActivity activity, String from, int millis) throws InterruptedException {
		for (int i = 0; i < millis / 100 && from.equals(loaded(activity)); i++) {
			Thread.sleep(100);
		}
		return loaded(activity);
	}

	private static Intent link(String uri) {
		return new Intent("com.pingan.xProject.start", Uri.parse(uri)).setClassName("com.pingan.xProject",
				EnterActivity.class.getName());
	}

	@Test
	public void firstLaunchReportsClipboardTextOnce() throws Exception {
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("text", "138 0013"));
		EnterActivity first = launch();
		assertEquals(HOME + "mobilePhone=138+0013", settle(first, INDEX, 20000));
		first.finish();

		EnterActivity again = Robolectric.buildActivity(EnterActivity.class, first.getIntent()).setup().get();
		assertEquals(INDEX, settle(again, INDEX, 1500));
	}

	@Test
	public void laterLaunchOrNewIntentReportsLinkAuthorityOnly() throws Exception {
		launch().finish();
		ActivityController<EnterActivity> later = Robolectric.buildActivity(EnterActivity.class,
				link("wlt_xProject://13900001111")).setup();
		String answered = HOME + "mobilePhone=13900001111";
		assertEquals(answered, settle(later.get(), INDEX, 20000));

		later.newIntent(link("other://13700002222"));
		assertEquals(answered, settle(later.get(), answered, 1500));
		later.newIntent(link("wlt_xProject://13700002222"));
		assertEquals(HOME + "mobilePhone=13700002222", settle(later.get(), answered, 20000));
	}
}
