package com.pingan.xProject;

import static com.pingan.xProject.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.pingan.xProject.appUpgrade.DownloadBroadcasts;
import com.pingan.xProject.appUpgrade.DownloadInfo;
import com.pingan.xProject.appUpgrade.DownloadManager;
import com.pingan.xProject.appUpgrade.GameDownLoadService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private static final byte[] APK = new byte[10000];
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private File apkFile;

	@Before
	public void serveApk() throws Exception {
		Arrays.fill(APK, (byte) 7);
		server = serve("/xProject.apk", APK);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		apkFile = new File(Environment.getExternalStorageDirectory(), ".jkframe_cache/download/"
				+ DownloadManager.INSTANCE.buildApkName("com.pingan.xProject", 1));
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** The page calls appUpgrade; the phone starts the service from the intent it sent. */
	private void upgrade(String url, int availableBlocks) throws Exception {
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, availableBlocks, availableBlocks);
		bridge(launch()).appUpgrade(url);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(GameDownLoadService.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(GameDownLoadService.class, start).create().startCommand(0, 1);
	}

	/** What the download notification shows once the download has ended. */
	private String[] notificationAtEnd() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < 100; i++) {
			ShadowLooper.idleMainLooper();
			Notification n = shadowOf(nm).getNotification(111);
			View shown = n == null ? null : n.contentView.apply(app, null);
			String status = shown == null ? "" : ((TextView) shown.findViewById(R.id.download_status)).getText().toString();
			if (status.startsWith("下载")) {
				return new String[] { status, ((TextView) shown.findViewById(R.id.download_progress_rate)).getText().toString() };
			}
			Thread.sleep(100);
		}
		throw new AssertionError("download did not end");
	}

	@Test
	public void upgradeDownloadsApkAndOpensInstaller() throws Exception {
		upgrade(urlOf(server, "/xProject.apk"), 50000);
		assertArrayEquals(new String[] { "下载已完成", "100%" }, notificationAtEnd());
		assertArrayEquals(APK, Files.readAllBytes(apkFile.toPath()));
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals(Uri.fromFile(apkFile), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void downloadSentWithoutLengthIsKept() throws Exception {
		server.createContext("/chunked.apk", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(APK);
			exchange.getResponseBody().close();
		});
		upgrade(urlOf(server, "/chunked.apk"), 50000);
		assertArrayEquals(new String[] { "下载已完成", "100%" }, notificationAtEnd());
		assertArrayEquals(APK, Files.readAllBytes(apkFile.toPath()));
	}

	@Test
	public void activityThatMissedTheStartShowsTheEnd() throws Exception {
		launch();
		app.sendBroadcast(new Intent(DownloadBroadcasts.PROGRESS_ACTION).putExtra("INT_GAME_DOWNLOAD_PROGRESS", 100)
				.putExtra("OBJ_GAME_DOWNLOAD_INFO", new DownloadInfo("com.pingan.xProject", 1, "xProject", urlOf(server, "/xProject.apk")))
				.putExtra("STRING_APKFILE_PATH", apkFile.getPath()));
		assertArrayEquals(new String[] { "下载已完成", "100%" }, notificationAtEnd());
		assertEquals(Uri.fromFile(apkFile), shadowOf(app).getNextStartedActivity().getData());
	}

	@Test
	public void failedDownloadLeavesNoApk() throws Exception {
		upgrade(urlOf(server, "/missing.apk"), 50000);
		assertArrayEquals(new String[] { "下载失败", "0%" }, notificationAtEnd());
		assertFalse(apkFile.exists());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void missingOrFullStorageRefusesDownload() throws Exception {
		upgrade(urlOf(server, "/xProject.apk"), 1000);
		assertEquals("内存卡空间不足", ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		upgrade(urlOf(server, "/xProject.apk"), 50000);
		assertEquals("未发现内存卡", ShadowToast.getTextOfLatestToast());
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(111));
		assertFalse(apkFile.exists());
	}
}
