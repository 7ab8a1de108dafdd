/*
 * Callback interface that receives one decoded zxing Result.
 */
package com.pingan.xProject;

import com.google.zxing.Result;

public interface ResponseCallback {
	void onResult(Result response);
}
