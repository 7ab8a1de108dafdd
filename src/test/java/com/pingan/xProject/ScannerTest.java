package com.pingan.xProject;

import static com.pingan.xProject.Phone.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pingan.xProject.tmp.ScannerActivity;

import me.dm7.barcodescanner.core.BarcodeScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	private static final String SHOP_URL = HOME + "act=goods&from=ios";

	@Before
	public void backCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, info);
	}

	/** Waits for the scanner view to open its camera, then creates the preview surface as the system does. */
	static Camera camera(Activity activity) throws Exception {
		BarcodeScannerView view = find(activity.getWindow().getDecorView(), BarcodeScannerView.class);
		Field field = BarcodeScannerView.class.getDeclaredField("mCamera");
		field.setAccessible(true);
		for (int i = 0; i < 100 && field.get(view) == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		SurfaceView preview = find(view, SurfaceView.class);
		SurfaceHolder fake = preview.getHolder();
		Surface surface = new Surface(new SurfaceTexture(0));
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class },
				(proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : method.invoke(fake, args));
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, preview.getWidth(), preview.getHeight());
		}
		surface.release();
		ShadowLooper.idleMainLooper();
		return (Camera) field.get(view);
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A preview frame in the camera's size and YUV layout, with a QR code of text in its middle (blank for null). */
	static void showFrame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		if (text != null) {
			int side = Math.min(size.width, size.height) / 2;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					int row = (size.height - side) / 2 + y;
					frame[row * size.width + (size.width - side) / 2 + x] = code.get(x, y) ? 0 : (byte) 255;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		ShadowLooper.idleMainLooper();
	}

	private static Intent scan(EnterActivity enter, String text) throws Exception {
		bridge(enter).barcodeScanning();
		Intent request = shadowOf(enter).getNextStartedActivityForResult().intent;
		ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, request).setup().get();
		Camera camera = camera(scanner);
		showFrame(camera, null);
		assertFalse(scanner.isFinishing());
		showFrame(camera, text);
		assertTrue(scanner.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		shadowOf(enter).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		return shadowOf(scanner).getResultIntent();
	}

	@Test
	public void scannedShopUrlLoadsFromAndroid() throws Exception {
		EnterActivity enter = launch();
		assertEquals(SHOP_URL, scan(enter, SHOP_URL).getStringExtra("result"));
		assertEquals(HOME + "act=goods&from=android", loaded(enter));
	}

	@Test
	public void scannedPlainTextOrOtherSiteIsIllegalUrl() throws Exception {
		EnterActivity enter = launch();
		scan(enter, "hello shop");
		assertEquals(enter.getString(R.string.illegal_url) + ": hello shop", ShadowToast.getTextOfLatestToast());
		scan(enter, "http://www.other.com/goods");
		assertEquals(enter.getString(R.string.illegal_url) + ": http://www.other.com/goods", ShadowToast.getTextOfLatestToast());
		assertEquals(INDEX, loaded(enter));
	}

	@Test
	public void flashKeptAcrossRestartAndBackLeaves() throws Exception {
		ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
		Camera camera = camera(controller.get());
		Camera.Parameters parameters = camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(parameters);
		controller.get().findViewById(R.id.flash).performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		controller.recreate();
		camera = camera(controller.get());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		controller.get().findViewById(R.id.back).performClick();
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void simpleScannerToastsEachCodeAndScansAgain() throws Exception {
		ActivityController<SimpleScannerActivity> controller = Robolectric.buildActivity(SimpleScannerActivity.class).setup();
		showFrame(camera(controller.get()), "first");
		assertEquals("Contents = first, Format = QR_CODE", ShadowToast.getTextOfLatestToast());
		showFrame(camera(controller.get()), "second");
		assertEquals("Contents = second, Format = QR_CODE", ShadowToast.getTextOfLatestToast());
	}
}
