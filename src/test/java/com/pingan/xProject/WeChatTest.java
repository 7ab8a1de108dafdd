package com.pingan.xProject;

import static com.pingan.xProject.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.pingan.xProject.wxapi.WXEntryActivity;
import com.pingan.xProject.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

	private static final String PAY = "{\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pre1\","
			+ "\"package\":\"Sign=WXPay\",\"noncestr\":\"n1\",\"timestamp\":\"1700000000\",\"sign\":\"s1\"}";
	private static final String NOT_INSTALLED = "您还没有安装微信客户端";
	private final Application app = RuntimeEnvironment.getApplication();
	private HttpServer server;
	private String thumbnail;

	@Before
	public void serveThumbnail() throws Exception {
		server = serve("/thumb.png", Files.readAllBytes(Paths.get("src/main/res/drawable/app_icon.png")));
		thumbnail = urlOf(server, "/thumb.png");
	}

	@After
	public void stopServerAndResetAnswers() {
		server.stop(0);
		WXAPIFactory.setAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_OK);
	}

	private void installWeChat() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
	}

	/** The next activity started in the app, waiting for a worker thread's start. */
	private Intent nextStarted() throws InterruptedException {
		Intent next = shadowOf(app).getNextStartedActivity();
		for (int i = 0; next == null && i < 100; i++) {
			Thread.sleep(50);
			next = shadowOf(app).getNextStartedActivity();
		}
		return next;
	}

	private static boolean sharing() {
		return Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.anyMatch(frame -> frame.getClassName().equals("com.pingan.xProject.share.ShareTask"));
	}

	/** The page shares through the bridge; the app's WXEntryActivity starts the share. */
	private WXEntryActivity share(EnterActivity enter, String imgUrl) throws Exception {
		bridge(enter).shareToWX(2, "标题", "内容", imgUrl, "http://m.shop.com/goods");
		return Robolectric.buildActivity(WXEntryActivity.class, shadowOf(enter).getNextStartedActivity()).setup().get();
	}

	@Test
	public void payIsAnsweredToThePageMergedWithThePayJson() throws Exception {
		installWeChat();
		EnterActivity enter = launch();
		bridge(enter).wxPay(PAY);
		Intent answer = nextStarted();
		assertEquals(WXPayEntryActivity.class.getName(), answer.getComponent().getClassName());
		Activity payEntry = Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get();
		assertTrue(payEntry.isFinishing());

		String called = loaded(enter);
		String prefix = "javascript:if(typeof(ANDROID_CALLBACK_wxPayFinish)!='undefined'){ANDROID_CALLBACK_wxPayFinish(";
		assertTrue(called, called.startsWith(prefix) && called.endsWith(");};"));
		JSONObject json = new JSONObject(called.substring(prefix.length(), called.length() - 4));
		assertEquals("-2", json.getString("errCode"));
		assertEquals("5", json.getString("type"));
		assertTrue(json.has("errStr") && json.isNull("errStr"));
		assertEquals("pre1", json.getString("prepayid"));
		assertEquals("Sign=WXPay", json.getString("package"));
	}

	@Test
	public void payAnsweredAfterTheAppRestartedReachesThePage() throws Exception {
		installWeChat();
		bridge(launch()).wxPay(PAY);
		Intent answer = nextStarted();
		EnterActivity enter = launch();
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		String called = loaded(enter);
		assertTrue(called, called.contains("wxPayFinish({") && called.contains("\"errCode\":\"-2\""));
	}

	@Test
	public void payAndShareWithoutWeChatToastAndSendNothing() throws Exception {
		EnterActivity enter = launch();
		bridge(enter).wxPay(PAY);
		assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		bridge(enter).shareToWX(1, "内容", thumbnail, "http://m.shop.com/goods");
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(enter).getNextStartedActivity()).setup();
		assertEquals(NOT_INSTALLED, ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void sharedPageIsAnsweredToThePageOnlyOnSuccess() throws Exception {
		installWeChat();
		EnterActivity enter = launch();
		share(enter, thumbnail);
		Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
		assertEquals(enter.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
		assertEquals("javascript:if(typeof(ANDROID_CALLBACK_wxShare)!='undefined'){ANDROID_CALLBACK_wxShare();};",
				loaded(enter));

		enter = launch();
		WXAPIFactory.setAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_USER_CANCEL);
		share(enter, thumbnail);
		Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
		assertEquals(enter.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		assertEquals(INDEX, loaded(enter));
	}

	@Test
	public void thumbnailThatCannotBeHadSendsNothing() throws Exception {
		installWeChat();
		WXEntryActivity entry = share(launch(), thumbnail.replace("thumb", "missing"));
		for (int i = 0; i < 100 && !(entry.isFinishing() && !sharing()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertFalse("the share's thread is left running", sharing());
		assertEquals("分享图片下载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
