/*
 * Main screen: a WebView shows the shop's web pages, page script reaches a JsBridge named
 * "android", and callJsFunction calls back into the page. onCreate sets things up in order: the
 * layout, then initWebView for the URLs and WebView clients, then sharing registration and the
 * broadcast receiver, then the handler that shows and hides the waiting dialog, and finally the
 * first page load. Every page load goes through loadUrlInView, which resets loadError and shows
 * the dialog. The WebView clients record the current URL, flag network errors and swap in the
 * error page, while the back key and scanned-URL results steer navigation.
 */
package com.pingan.xProject;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.pingan.xProject.api.ApiMeta;
import com.pingan.xProject.api.Logger;
import com.pingan.xProject.appUpgrade.BroadcastActions;
import com.pingan.xProject.appUpgrade.DownloadBroadcasts;
import com.pingan.xProject.share.ShareManager;
import com.pingan.xProject.wxapi.WXApiManager;
import com.pingan.xProject.wxapi.WXEntryActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 软件的入口
 */
@SuppressLint({"HandlerLeak", "SetJavaScriptEnabled", "JavascriptInterface"})
public class EnterActivity extends Activity implements UrlCallback {

	// Created in onCreate after initWebView; loadUrlInView posts to it, so no load may start
	// before it exists.
	Handler handler;
	WebView webView;
	ProgressDialog progressDialog;
	// Notification state is used only by DownloadReceiver and stays null until a progress -1
	// broadcast arrives.
	Notification	notification;
	Notification.Builder	notificationBuilder;
	NotificationManager notificationManager;
	// Formats the clock time shown in the download notification, for example 09:05.
	DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);
	// The four top-level tab pages; on these the back key asks for a second press instead of going
	// back in history.
	String[] tabUrls;
	// Set by EnterWebViewClient when a load fails with no network, read in onPageFinished, and
	// cleared at the start of each loadUrlInView.
	volatile boolean loadError;
	// True for 3 seconds after a first back press that would exit.
	boolean exitPending;
	// The last URL loaded or navigated to; the refresh and back-key logic read it.
	String currentUrl;
	String homeUrl;
	private IntentFilter intentFilter;
	private Context context;
	private DownloadReceiver downloadReceiver;

	/**
	 * 将数组用半角逗号分隔
	 */
	private static String joinArray(String[] array) {
		// Null or empty input gives ""; null entries become empty, so {"1", null, "'a'"} gives
		// "1,,'a'", and items are neither quoted nor escaped.
		if (array == null || array.length == 0)
			return "";

		StringBuilder temp = new StringBuilder();
		int i = 0;
		for (String obj : array) {
			if (obj == null)
				obj = "";
			if (i > 0)
				temp.append(",");
			temp.append(obj);
			++i;
		}
		return temp.toString();
	}

	private void handleIntent(Intent intent) {
		// Acts only on the start action with a data URI in the app's own scheme, and passes the
		// URI's authority to ShouxianReporter.
		if (intent.getAction().equals("com.pingan.xProject.start")) {
			Uri uri = intent.getData();
			if (uri != null
					&& "wlt_xProject".equals(uri.getScheme())) {
				new ShouxianReporter(context, this, uri.getAuthority());
			}
		}
	}

	private void handleBackPress() {
		// Double press to exit: the first press arms exitPending and posts ResetBackPressTask to
		// clear it after 3000 ms, so only a second press within that window finishes the activity.
		if (exitPending) {
			finish();
		} else {
			exitPending = true;
			handler.postDelayed(new ResetBackPressTask(this), 3000);
			Toast.makeText(this, getString(R.string.home_toast_tap_twice),
					Toast.LENGTH_SHORT).show();
		}
	}

	final void showErrorPage() {
		// Hides the page rather than removing it, so ShowWebViewTask can bring it back.
		webView.setVisibility(View.INVISIBLE);
		findViewById(R.id.error_page).setVisibility(View.VISIBLE);
	}

	final void showWebViewDelayed() {
		// After 800 ms, ShowWebViewTask shows the WebView and hides the error page.
		handler.postDelayed(new ShowWebViewTask(this), 800);
	}

	@SuppressWarnings("deprecation")
	public void initWebView() {
		// ApiMeta must be initialised before its entries are read.
		ApiMeta.init(this);

		homeUrl = ApiMeta.get("home_index").getUrl();
		// Query strings are appended straight onto homeUrl with no separator added, so the
		// configured URL is expected to end where a parameter can begin.
		currentUrl = homeUrl + "act=index&from=android&tabbar_show=&tabbar_index=1";
		tabUrls = new String[] { homeUrl + "act=index&st=main",
				homeUrl + "act=category&st=main",
				homeUrl + "act=order&st=ordermain",
				homeUrl + "act=information&st=information_list" };

		webView = findViewById(R.id.webview);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webViewSettings = webView.getSettings();
		webViewSettings.setJavaScriptEnabled(true);

		// Page script reaches the bridge as window.android.
		webView.addJavascriptInterface(new JsBridge(this), "android");

		webView.setOnTouchListener(new EnterActivityTouchListener(this));

		webView.setWebViewClient(new EnterWebViewClient(this));
		webView.setWebChromeClient(new EnterWebChromeClient(this));

		// Created once here, then shown or hidden by EnterActivityHandler for every page load.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("数据载入中，请稍候！");
	}

	/**
	 * 没有分享标题
	 */
	public void shareWithoutTitle(int flag, String content, String imgUrl,
			String website) {
		Toast.makeText(getApplicationContext(), "分享中，请稍后……", Toast.LENGTH_SHORT).show();
		Intent wxEntryIntent = new Intent(getApplicationContext(),WXEntryActivity.class);
		// Passes the share data to WXEntryActivity as extras; unlike shareWithTitle, no title
		// extra is set.
		Bundle extras = new Bundle();
		extras.putInt("flag", flag);
		extras.putString("content", content);
		extras.putString("imgUrl", imgUrl);
		extras.putString("website", website);

		wxEntryIntent.putExtras(extras);
		startActivity(wxEntryIntent);
	}

	/**
	 * 有分享标题
	 */
	public void shareWithTitle(int flag, String title, String content,
			String imgUrl, String website) {
		Toast.makeText(getApplicationContext(),"分享中，请稍后……", Toast.LENGTH_SHORT).show();
		Intent wxEntryIntent = new Intent(getApplicationContext(),WXEntryActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("flag", flag);
		extras.putString("title", title);
		extras.putString("content", content);
		extras.putString("imgUrl", imgUrl);
		extras.putString("website", website);
		wxEntryIntent.putExtras(extras);
		startActivity(wxEntryIntent);
	}

	/**
	 * load URL in WebView
	 */
	public void loadUrlInView(WebView webView, String url) {
		// Cleared first so that onPageFinished reflects only errors from this load; the dialog is
		// hidden again once progress reaches 100.
		loadError = false;
		handler.sendEmptyMessage(EnterActivityHandler.MSG_SHOW_WAITING_DIALOG);
		webView.loadUrl(url);
	}

	@Override
	public void onUrlReceived(String url) {
		// Goes through runOnUiThread because the WebView must be touched on the UI thread.
		runOnUiThread(new LoadUrlTask(this, url));

		Log.e("##########", url);
	}

	/**
	 * Js回调函数
	 */
	public void callJsFunction(String functionName, String... params) {
		if (functionName == null || functionName.length() < 1) {
			return;
		}

		// Builds a guarded call: name f with params "1" and "'x'" gives
		// javascript:if(typeof(f)!='undefined'){f(1,'x');}; a page without f ignores it, and
		// params are inserted raw.
		StringBuilder buffer = new StringBuilder();
		buffer.append("javascript:");
		buffer.append("if(typeof(");
		buffer.append(functionName);
		buffer.append(")!='undefined'){");
		buffer.append(functionName);
		buffer.append("(");

		if (params != null)
			buffer.append(joinArray(params));

		buffer.append(");};");

		final String javaScript = buffer.toString();
		// Loading a javascript: URL runs the script in the current page.
		webView.loadUrl(javaScript);

		Logger.info(javaScript);
	}

	/**
	 * 判断网络是否连接
	 */
	public boolean isNetworkAvailable(Context context) {
		// A missing context or no active network counts as offline.
		if (context == null)
			return false;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();

		return networkInfo != null && networkInfo.isAvailable();
	}

	/**
	 * 网络连接提示
	 */
	public void showNetworkErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("网络提示");
		builder.setMessage("加载失败，请检查网络连接");
		// Refresh reloads currentUrl through RefreshClickListener.
		builder.setPositiveButton("设置", new SettingsClickListener(this));
		builder.setNegativeButton("刷新", new RefreshClickListener(this));

		builder.show();
	}

	/**
	 * 注册意图
	 */
	protected void registerAction(String action) {
		// Actions collect into one lazily created filter that onCreate hands to registerReceiver,
		// so every action must be added before that call.
		if (intentFilter == null) {
			intentFilter = new IntentFilter();
		}
		intentFilter.addAction(action);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Handles any request code; a cancelled result, or one without "result" text, stops here.
		if (resultCode != RESULT_OK || data == null)
			return;

		String scannedUrl = data.getStringExtra("result");
		if (Strings.isNullOrEmpty(scannedUrl))
			return;

		// The whole text must match this URL pattern, and its host must be the same as homeUrl's.
		Pattern pattern = Pattern.compile("((http://)?([a-z]+[.])|(www."
				+ "))\\w+[.]([a-z]{2,4})?[[.]([a-z]{2,4})]+((/[\\S&&[^,;\u4e00-\u9fa5]]+)+)?([.][a-z]{2,4}+|/?)");
		Matcher matcher = pattern.matcher(scannedUrl);
		// The page gets the bridge, so only a URL on the shop's own host is loaded.
		if (matcher.matches() && Uri.parse(homeUrl).getHost().equals(Uri.parse(scannedUrl).getHost())) {
			// Every from= value is rewritten, so ...act=goods&from=ios becomes
			// ...act=goods&from=android.
			currentUrl = scannedUrl.replaceAll("from=[^&]+", "from=android");
			loadUrlInView(webView, currentUrl);
		} else {
			// Rejected text is shown in a toast after the illegal-URL message.
			Toast.makeText(this, getString(R.string.illegal_url) + ": " + scannedUrl, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);
		context = this;

		// initWebView sets homeUrl and currentUrl, which the first load below needs.
		initWebView();
		ShareManager.register(this, "YOUR_WX_APP_ID");
		WXApiManager.registerApp(this, "YOUR_WX_APP_ID");

		downloadReceiver = new DownloadReceiver(this);
		registerAction(BroadcastActions.appExitAction);
		registerAction(DownloadBroadcasts.PROGRESS_ACTION);
		registerAction(DownloadBroadcasts.INSTALLED_ACTION);
		registerAction("payWX");
		registerAction("shareWX");
		// Only senders holding the app's signature permission reach the receiver, the app itself among them.
		registerReceiver(downloadReceiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);

		// Created before the first load because loadUrlInView sends a message through it.
		handler = new EnterActivityHandler(this);
		loadUrlInView(webView, currentUrl);

		// On the first launch only, the first item of a plain-text clipboard is passed to
		// ShouxianReporter and the flag is saved; the launch intent is not handled on that run.
		// Later launches handle the intent instead.
		if (!PrefsHelper.getInstance(this).getBoolean("firstStartApp")) {

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				ClipDescription cd = cbm.getPrimaryClipDescription();

				if ( cd != null && cd.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) ) {
					ClipData clip = cbm.getPrimaryClip();
					ClipData.Item item = clip.getItemAt(0);
					String link = item.getText().toString();

					new ShouxianReporter(context, this, link);
				}
			}

			PrefsHelper.getInstance(this).putBoolean("firstStartApp", true);
		} else {
			handleIntent(getIntent());
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity window goes away.
		progressDialog.dismiss();

		if (downloadReceiver != null) {
			// Unregistered once, then nulled so the check fails on any later call.
			unregisterReceiver(downloadReceiver);
			downloadReceiver = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; other keys go to the default handling.
		boolean result = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("VC", "goBack: currentUrl = " + currentUrl);
			// contains rather than equals, so a tab URL with extra parameters still counts as top
			// level; elsewhere the back key walks WebView history first.
			if (currentUrl.contains(tabUrls[0]) || currentUrl.contains(tabUrls[1])
					|| currentUrl.contains(tabUrls[2]) || currentUrl.contains(tabUrls[3])) {
				handleBackPress();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					handleBackPress();
				}
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Start intents delivered to the running instance are handled like the intent of a later
		// launch.
		handleIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}
}
