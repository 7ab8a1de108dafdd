/*
 * Full-screen scanner that shows each decoded code and its format in a toast and then keeps
 * scanning. The camera runs only between onResume and onPause, and the result handler is set
 * before the camera starts.
 */
package com.pingan.xProject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;

public class SimpleScannerActivity extends Activity implements ResponseCallback {

    private ZXingScannerView scanner;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        scanner = new ZXingScannerView(this);
        setContentView(scanner);
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.setResultHandler(this);
        scanner.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.stopCamera();
    }

    @Override
    public void onResult(Result aResult) {
        // Shows the result, then restarts the camera, which the view stopped when it delivered
        // this result.
        Toast.makeText(this, "Contents = " + aResult.getText() +
            ", Format = " + aResult.getBarcodeFormat().toString(), Toast.LENGTH_SHORT).show();

        // Resume scanning
        scanner.startCamera();
    }
}
