// Stand-in for the device camera that BarcodeCaptureActivity scans with (there is no camera here).
// Its frame is the picture file named by the Java system property cekresitarif.camera, decoded
// with BitmapFactory; no property or no readable picture means no frame (null).
package com.calvolia.cekresitarif.etc.scan_barcode.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class CameraSource {
  private static final String TAG = "CameraSource";
  private static final String PICTURE_PROPERTY = "cekresitarif.camera";

  // Camera settings asked for; a picture file has no focus or flash to set, so they are only logged.
  private final boolean autoFocus;
  private final boolean useFlash;

  public CameraSource(boolean autoFocus, boolean useFlash) {
    this.autoFocus = autoFocus;
    this.useFlash = useFlash;
  }

  /** The current camera frame, or null when there is none. */
  public Bitmap takeFrame() {
    String path = System.getProperty(PICTURE_PROPERTY);
    Log.d(TAG, "frame from " + path + " (autoFocus " + autoFocus + ", flash " + useFlash + ")");
    if (path == null) {
      return null;
    }
    return BitmapFactory.decodeFile(path);
  }
}
