package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  private static String message(View dialog) {
    return ((TextView) dialog.findViewById(R.id.msgText)).getText().toString();
  }

  @Test
  public void backendMessageShowsAndConfirmingKeepsTheApp() {
    MainActivity main = AppHost.launch();
    View dialog = AppHost.splashMessage(main);
    assertEquals("Selamat datang! Layanan cek resi dan tarif berjalan normal.", message(dialog));

    dialog.findViewById(R.id.btnYes).performClick();
    AppHost.idleFor(0);
    assertEquals(null, AppHost.dialog(main, "show msg"));
    assertFalse(main.isFinishing());
  }

  @Test
  public void rebootMessageClosesTheAppOnConfirm() {
    MainActivity main = AppHost.launch("9a8b7c6d5e4f3a21");
    View dialog = AppHost.splashMessage(main);
    assertTrue(message(dialog), message(dialog).startsWith("Perangkat ini tidak didukung lagi"));

    dialog.findViewById(R.id.btnYes).performClick();
    AppHost.idleFor(0);
    assertTrue(main.isFinishing());
  }
}
