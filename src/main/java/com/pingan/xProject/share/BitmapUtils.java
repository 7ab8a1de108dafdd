/*
 * Encodes a bitmap as PNG bytes in memory, optionally recycling it afterwards.
 */
package com.pingan.xProject.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

	public static byte[] toPngBytes(Bitmap bitmap, boolean shouldRecycle) {

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

		// Recycle comes after compress, as the encoded pixels are already in the stream; the
		// caller can no longer use the bitmap once true is passed.
		if (shouldRecycle) {
			bitmap.recycle();
		}

		byte[] bytes = os.toByteArray();

		try {
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bytes;

	}

}
