/*
 * Builds a CameraSource from the caller's two flags, takes one frame and decodes it with ZXing,
 * all inside onCreate. It then finishes at once, so the result is already set by the time creation
 * returns. The decoded text is wrapped in a Barcode for the caller. A missing frame and an
 * unreadable frame both end the same way, with no result set.
 */
package com.calvolia.cekresitarif.etc.scan_barcode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.calvolia.cekresitarif.etc.scan_barcode.camera.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans one camera frame for a barcode. Started for a result with the extras AutoFocus and UseFlash;
 * answers result code 0 with the barcode in the extra Barcode, or, when none is found, no data.
 */
public class BarcodeCaptureActivity extends Activity {
  private static final String TAG = "Barcode-reader";
  private static final String AUTO_FOCUS = "AutoFocus";
  private static final String USE_FLASH = "UseFlash";
  private static final String BARCODE_OBJECT = "Barcode";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    boolean autoFocus = getIntent().getBooleanExtra(AUTO_FOCUS, false);
    boolean useFlash = getIntent().getBooleanExtra(USE_FLASH, false);
    CameraSource cameraSource = new CameraSource(autoFocus, useFlash);

    // The whole scan runs synchronously on the main thread, and finish always follows it.
    String rawValue = scan(cameraSource.takeFrame());
    if (rawValue != null) {
      Intent data = new Intent();
      data.putExtra(BARCODE_OBJECT, new Barcode(rawValue));
      setResult(0, data);
    } else {
      // Finishing without data: the caller is told no barcode was found.
      Log.d(TAG, "no barcode found");
    }
    finish();
  }

  private String scan(Bitmap frame) {
    if (frame == null) {
      return null;
    }
    int width = frame.getWidth();
    int height = frame.getHeight();
    // getPixels fills one ARGB int per pixel, row by row, so the array needs width times height
    // entries; a 400 by 120 frame takes 48,000.
    int[] pixels = new int[width * height];
    frame.getPixels(pixels, 0, width, 0, 0, width, height);
    BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    try {
      // decode declares only NotFoundException, which is mapped to null, the same as having no
      // frame.
      Result result = new MultiFormatReader().decode(image);
      return result.getText();
    } catch (NotFoundException e) {
      return null;
    }
  }
}
