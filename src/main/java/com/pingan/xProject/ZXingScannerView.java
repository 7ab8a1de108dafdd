/*
 * A camera barcode scanner view: each preview frame is rotated for a portrait screen, cropped to
 * the framing rectangle and passed to a ZXing MultiFormatReader limited to the chosen formats. A
 * decoded frame stops the camera and goes to the result handler once. A frame without a code
 * re-arms a one-shot preview callback so that the next frame is tried. The reader is built in the
 * constructors and rebuilt by setFormats, because the format hints are fixed when the reader is
 * set up.
 */
package com.pingan.xProject;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZXingScannerView extends BarcodeScannerView {
    /**
     * Default formats used when none are set, shared by all instances.
     */
    public static final List<BarcodeFormat> SUPPORTED_FORMATS = new ArrayList<BarcodeFormat>();
    private MultiFormatReader reader;
    private ResponseCallback resultHandler;
    /**
     * Null means SUPPORTED_FORMATS is used.
     */
    private List<BarcodeFormat> formats;

    static {
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(BarcodeFormat.ITF);

        SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);

        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.DATA_MATRIX);

        SUPPORTED_FORMATS.add(BarcodeFormat.PDF_417);
    }

    public ZXingScannerView(Context context) {
        super(context);
        initReader();
    }

    public ZXingScannerView(Context context, AttributeSet attributes) {
        super(context, attributes);
        initReader();
    }

    private void initReader() {
        Map<DecodeHintType,Object> hintMap = new EnumMap<DecodeHintType,Object>(DecodeHintType.class);
        // The POSSIBLE_FORMATS hint limits which decoders the reader tries.
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        reader = new MultiFormatReader();
        reader.setHints(hintMap);
    }

    public PlanarYUVLuminanceSource buildSource(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource result = null;

        // Only the part inside the framing rectangle is decoded; no rectangle, or one the source
        // rejects, gives null, and the frame is skipped.
        Rect rect = getFramingRectInPreview(width, height);
        if (rect != null) {
            try {
                result = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public Collection<BarcodeFormat> getFormats() {
      if(formats == null) {
        return SUPPORTED_FORMATS;
      }
      return formats;
    }

    @Override
    public void onPreviewFrame(byte[] aData, Camera aCamera) {
        Camera.Size size = aCamera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;


        // In portrait, the luminance plane is turned 90 degrees clockwise: with width 4 and height
        // 2, the byte at x 1, y 0 (index 1) moves to 1*2+2-0-1 = 3, which is row 1, column 1 of
        // the 2-wide result. Bytes past width*height stay zero, since only luminance is read.
        if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
          byte[] rotatedData = new byte[aData.length];
          for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
              rotatedData[x * height + height - y - 1] = aData[x + y * width];
          }
          // Width and height swap to describe the rotated image.
          int tmp = width;
          width = height;
          height = tmp;
          aData = rotatedData;
        }

        PlanarYUVLuminanceSource source = buildSource(aData, width, height);
        Result rawResult = null;

        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // Any of these failures just means no code in this frame; the reset in finally
                // clears the reader's state before the next frame.
                rawResult = reader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // continue
            } catch (NullPointerException npe) {
            } catch (ArrayIndexOutOfBoundsException aoe) {
            } finally {
                reader.reset();
            }
        }

      if (rawResult != null) {
        // Stopping the camera ends preview callbacks, so one result is delivered until startCamera
        // is called again.
        stopCamera();
        if(resultHandler != null) resultHandler.onResult(rawResult);
      } else {
        // The callback is one-shot, so each frame must re-arm it, or scanning stops after this
        // frame.
        aCamera.setOneShotPreviewCallback(this);
      }
   }

    public void setFormats(List<BarcodeFormat> formats) {
      // Passing null falls back to SUPPORTED_FORMATS; the reader is rebuilt so the new list takes
      // effect.
      this.formats = formats;
      initReader();
    }

    public void setResultHandler(ResponseCallback aResultHandler) {
        resultHandler = aResultHandler;
    }
}
