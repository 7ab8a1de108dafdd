package com.pingan.xProject;

import static com.pingan.xProject.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.xProject.appUpgrade.BroadcastActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EnterActivityTest {

	@Test
	public void launcherLoadsHomeIndexWithProgressThenShowsPage() throws Exception {
		EnterActivity activity = launch();
		WebView webView = webView(activity);
		assertEquals(INDEX, loaded(activity));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());

		webView.setVisibility(View.INVISIBLE);
		activity.findViewById(R.id.error_page).setVisibility(View.VISIBLE);
		shadowOf(webView).getWebViewClient().onPageFinished(webView, HOME);
		ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, webView.getVisibility());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertEquals(View.VISIBLE, webView.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.error_page).getVisibility());
	}

	private static void back(EnterActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backOnTabPageAsksTwiceWithinThreeSeconds() throws Exception {
		EnterActivity activity = launch();
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, HOME + "act=order&st=ordermain");
		shadowOf(webView).setCanGoBack(true);
		back(activity);
		assertEquals(activity.getString(R.string.home_toast_tap_twice), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		back(activity);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
		back(activity);
		assertTrue(activity.isFinishing());
		assertEquals(0, shadowOf(webView).getGoBackInvocations());
	}

	@Test
	public void backOffTabPagesGoesBackInHistoryOrAsksTwice() throws Exception {
		EnterActivity activity = launch();
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, HOME + "act=goods&id=7");
		shadowOf(webView).setCanGoBack(true);
		back(activity);
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertEquals(0, ShadowToast.shownToastCount());
		shadowOf(webView).setCanGoBack(false);
		back(activity);
		assertEquals(activity.getString(R.string.home_toast_tap_twice), ShadowToast.getTextOfLatestToast());
		back(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void loadErrorWithoutNetworkOffersRefreshAndSettings() throws Exception {
		EnterActivity activity = launch();
		WebView webView = webView(activity);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		String page = HOME + "act=goods&id=7";
		client.shouldOverrideUrlLoading(webView, page);
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", page);
		assertTrue(activity.loadError);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络提示", shadowOf(dialog).getTitle());
		client.onPageFinished(webView, page);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.error_page).getVisibility());
		assertEquals(View.INVISIBLE, webView.getVisibility());

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("刷新", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		assertEquals(page, loaded(activity));
		assertFalse(activity.loadError);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void loadErrorWithNetworkUpShowsNoDialog() throws Exception {
		EnterActivity activity = launch();
		WebView webView = webView(activity);
		shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_TIMEOUT, "slow", HOME);
		assertFalse(activity.loadError);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void bridgeAnswersVersionChannelAndFirstUpgradeFlag() throws Exception {
		JsBridge bridge = bridge(launch());
		assertEquals("{\"versionName\":\"1.0\",\"versionCode\":1}", bridge.getVersion());
		assertEquals("official", bridge.getChannel());
		assertTrue(bridge.isFirstUpgradeFlag());
		assertFalse(bridge.isFirstUpgradeFlag());
	}

	@Test
	public void appExitBroadcastClosesEnterActivity() throws Exception {
		EnterActivity activity = launch();
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BroadcastActions.appExitAction));
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}
}
