package com.pingan.xProject;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;

import com.google.zxing.DecodeHintType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ZXingScannerView extends me.dm7.barcodescanner.core.BarcodeScannerView {
    public static final List<com.google.zxing.BarcodeFormat> SUPPORTED_FORMATS = new ArrayList<com.google.zxing.BarcodeFormat>();
    private com.google.zxing.MultiFormatReader reader;
    private ResponseCallback resultHandler;
    private List<com.google.zxing.BarcodeFormat> formats;

    static {
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.ITF);

        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.CODABAR);

        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.DATA_MATRIX);

        SUPPORTED_FORMATS.add(com.google.zxing.BarcodeFormat.PDF_417);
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
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, getFormats());
        reader = new com.google.zxing.MultiFormatReader();
        reader.setHints(hintMap);
    }

    public com.google.zxing.PlanarYUVLuminanceSource buildSource(byte[] data, int width, int height) {
        com.google.zxing.PlanarYUVLuminanceSource result = null;

        Rect rect = getFramingRectInPreview(width, height);
        if (rect != null) {
            try {
                result = new com.google.zxing.PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            } catch (Exception e) {
            }
        }

        return result;
    }

    public Collection<com.google.zxing.BarcodeFormat> getFormats() {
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


        if (me.dm7.barcodescanner.core.DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
          byte[] rotatedData = new byte[aData.length];
          for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
              rotatedData[x * height + height - y - 1] = aData[x + y * width];
          }
          int tmp = width;
          width = height;
          height = tmp;
          aData = rotatedData;
        }

        com.google.zxing.PlanarYUVLuminanceSource source = buildSource(aData, width, height);
        com.google.zxing.Result rawResult = null;

        if (source != null) {
            com.google.zxing.BinaryBitmap bitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
            try {
                rawResult = reader.decodeWithState(bitmap);
            } catch (com.google.zxing.ReaderException re) {
                // continue
            } catch (NullPointerException npe) {
            } catch (ArrayIndexOutOfBoundsException aoe) {
            } finally {
                reader.reset();
            }
        }

      if (rawResult != null) {
        stopCamera();
        if(resultHandler != null) resultHandler.onResult(rawResult);
      } else {
        aCamera.setOneShotPreviewCallback(this);
      }
   }

    public void setFormats(List<com.google.zxing.BarcodeFormat> formats) {
      this.formats = formats;
      initReader();
    }

    public void setResultHandler(ResponseCallback aResultHandler) {
        resultHandler = aResultHandler;
    }
}
