package com.pingan.xProject;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import com.pingan.xProject.appUpgrade.GameDownLoadService;
import com.pingan.xProject.wxapi.WXApiManager;
import com.pingan.xProject.wxapi.WXPayHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

/** Starts the app as a phone does, in a process of its own each test. */
public final class Phone {

	public static final String HOME = "http://m.shop.localhost/mobile/index.php?";
	public static final String INDEX = HOME + "act=index&from=android&tabbar_show=&tabbar_index=1";

	/** A new process: the app's singletons start empty, as after a phone's cold start. */
	public static void newProcess() throws Exception {
		setStatic(PrefsHelper.class, "mInstance", null);
		setStatic(WXApiManager.class, "instance", null);
		setStatic(WXPayHelper.class, "payData", null);
		setStatic(ExternalCache.class, "cachePath", null);
		setStatic(GameDownLoadService.class, "activeKeys", new HashSet<String>());
		setStatic(GameDownLoadService.class, "downloadedProgress", new ConcurrentHashMap<String, Integer>());
	}

	private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** A server on this machine answering GET path with body; everything else is 404. */
	public static HttpServer serve(String path, byte[] body) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext(path, exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		return server;
	}

	public static String urlOf(HttpServer server, String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	public static ActivityController<EnterActivity> launch(Intent intent) throws Exception {
		newProcess();
		return Robolectric.buildActivity(EnterActivity.class, intent).setup();
	}

	public static EnterActivity launch() throws Exception {
		return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.pingan.xProject", EnterActivity.class.getName())).get();
	}

	public static WebView webView(EnterActivity activity) {
		return activity.findViewById(R.id.webview);
	}

	public static JsBridge bridge(EnterActivity activity) {
		return (JsBridge) shadowOf(webView(activity)).getJavascriptInterface("android");
	}

	public static String loaded(EnterActivity activity) {
		ShadowLooper.idleMainLooper();
		return shadowOf(webView(activity)).getLastLoadedUrl();
	}
}
