/*
 * Checks the scanner round trip. A picture file named by the cekresitarif.camera system property
 * is scanned through BarcodeCaptureActivity, and its result is fed back to MainActivity.
 * MainActivity then fills txtResi, or shows a toast when no barcode was read.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.calvolia.cekresitarif.etc.scan_barcode.BarcodeCaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.resta.cek_resta.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class BarcodeTest {
  @After
  public void noCamera() {
    // System properties outlive a test in the same JVM, so the picture path is cleared after each
    // test.
    System.clearProperty("cekresitarif.camera");
  }

  @Test
  public void scannedCode128FillsTheResiInput() throws Exception {
    // A 400 by 120 matrix where get(x, y) is true for bar pixels, which are painted black and the
    // rest white.
    BitMatrix bars = new Code128Writer().encode("8825112045716", BarcodeFormat.CODE_128, 400, 120);
    BufferedImage picture = new BufferedImage(bars.getWidth(), bars.getHeight(), BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < bars.getWidth(); x++) {
      for (int y = 0; y < bars.getHeight(); y++) {
        picture.setRGB(x, y, bars.get(x, y) ? 0x000000 : 0xFFFFFF);
      }
    }
    File file = File.createTempFile("barcode", ".png");
    // The file is removed when the JVM exits, not when the test ends.
    file.deleteOnExit();
    ImageIO.write(picture, "png", file);
    System.setProperty("cekresitarif.camera", file.getPath());

    MainActivity main = AppHost.start();
    main.findViewById(R.id.imgBarcode).performClick();
    // The scanner finishes during its own creation, so its result code and intent are ready as
    // soon as next returns.
    BarcodeCaptureActivity scanner = AppHost.next(main, BarcodeCaptureActivity.class);
    ShadowActivity scan = shadowOf(scanner);
    // receiveResult delivers that result to MainActivity's onActivityResult, as the system would
    // on return.
    shadowOf(main).receiveResult(scanner.getIntent(), scan.getResultCode(), scan.getResultIntent());

    assertEquals("8825112045716", ((TextView) main.findViewById(R.id.txtResi)).getText().toString());
  }

  @Test
  public void frameWithoutBarcodeLeavesInputAndSaysNotFound() {
    MainActivity main = AppHost.start();
    main.findViewById(R.id.imgBarcode).performClick();
    BarcodeCaptureActivity scanner = AppHost.next(main, BarcodeCaptureActivity.class);
    ShadowActivity scan = shadowOf(scanner);
    shadowOf(main).receiveResult(scanner.getIntent(), scan.getResultCode(), scan.getResultIntent());

    assertEquals("", ((TextView) main.findViewById(R.id.txtResi)).getText().toString());
    assertEquals("Barcode tidak di temukan", ShadowToast.getTextOfLatestToast());
  }
}
