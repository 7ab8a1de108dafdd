/*
 * Camera barcode scanning screen that returns the first decoded text to its caller. onCreate
 * restores flash, autofocus and the chosen format indices from saved state. applyFormats then maps
 * those indices onto ZXingScannerView.SUPPORTED_FORMATS. onResume registers the activity as result
 * handler and starts the camera, and onPause stops it. onResult sets RESULT_OK with the text under
 * the extra "result" and finishes.
 */
package com.pingan.xProject.tmp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pingan.xProject.R;
import com.pingan.xProject.ZXingScannerView;
import com.pingan.xProject.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "InlinedApi", "AlwaysShowAction" })
public class ScannerActivity extends Activity implements ResponseCallback {

	private ZXingScannerView scannerView;
	private ArrayList<Integer> formats;

	private boolean flashOn;
	private boolean autoFocus;

	public void applyFormats() {
		List<BarcodeFormat> formatList = new ArrayList<BarcodeFormat>();
		// No saved selection means every supported format: with three formats the list becomes 0,
		// 1, 2, and it is stored back so onSaveInstanceState keeps it.
		if (formats == null || formats.isEmpty()) {
			formats = new ArrayList<Integer>();
			for (int i = 0; i < ZXingScannerView.SUPPORTED_FORMATS.size(); i++) {
				formats.add(i);
			}
		}
		// Each index must lie within SUPPORTED_FORMATS, or get throws.
		for (int pos : formats) {
			formatList.add(ZXingScannerView.SUPPORTED_FORMATS.get(pos));
		}
		if (scannerView != null) {
			scannerView.setFormats(formatList);
		}
	}

	@Override
	public void onResult(Result rawResult) {
		try {
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(getApplicationContext(), notification);
			ringtone.play();
		} catch (Exception e) {
			// the notification sound is optional
		}
		Intent intent = new Intent();
		intent.putExtra("result", rawResult.getText());
		setResult(RESULT_OK, intent);
		finish();
	}

	public void buttonClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.flash:
			// The flag is kept in a field so onResume and the saved state reapply it after a pause
			// or restart.
			flashOn = !flashOn;
			scannerView.setFlash(flashOn);
			break;
		}
	}

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		if (state != null) {
			flashOn = state.getBoolean("FLASH_STATE", false);
			// Keys match those written in onSaveInstanceState; autofocus defaults to on.
			autoFocus = state.getBoolean("AUTO_FOCUS_STATE", true);
			formats = state.getIntegerArrayList("SELECTED_FORMATS");
		} else {
			flashOn = false;
			autoFocus = true;
			formats = null;
		}
		setContentView(R.layout.activity_scanner);
		scannerView = findViewById(R.id.scanner_view);
		applyFormats();
	}

	@Override
	public void onPause() {
		super.onPause();
		scannerView.stopCamera();
	}

	@Override
	public void onResume() {
		super.onResume();
		scannerView.setResultHandler(this);
		scannerView.startCamera();
		// Flash and autofocus are set again from the fields on every resume, after the camera
		// starts.
		scannerView.setFlash(flashOn);
		scannerView.setAutoFocus(autoFocus);
	}

	@Override
	public void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		state.putBoolean("FLASH_STATE", flashOn);
		state.putBoolean("AUTO_FOCUS_STATE", autoFocus);
		state.putIntegerArrayList("SELECTED_FORMATS", formats);
	}
}
