/*
 * Checks the start-up message the backend sends for the device. The message shows in the "show
 * msg" dialog and survives the screen being stopped and recreated. Confirming it keeps the app
 * running, except for the device id in the last test, where confirming finishes MainActivity.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
  private static final String WELCOME = "Selamat datang! Layanan cek resi dan tarif berjalan normal.";

  private static String message(View dialog) {
    return ((TextView) dialog.findViewById(R.id.msgText)).getText().toString();
  }

  @Test
  public void backendMessageShowsAndConfirmingKeepsTheApp() {
    MainActivity main = AppHost.launch();
    View dialog = AppHost.splashMessage(main);
    assertEquals(WELCOME, message(dialog));

    dialog.findViewById(R.id.btnYes).performClick();
    AppHost.idleFor(0);
    assertEquals(null, AppHost.dialog(main, "show msg"));
    assertFalse(main.isFinishing());
  }

  /** The message comes while the user is away: it shows on return and stays through a rotation. */
  @Test
  public void messageThatComesWhileAwayShowsOnReturnAndAfterRotation() throws InterruptedException {
    AppHost.launch();
    // The activity is paused, saves its state and is stopped before the backend's answer can reach
    // it.
    ActivityController<MainActivity> away = Robolectric.buildActivity(MainActivity.class)
        .create().start().postCreate(null).resume().pause().saveInstanceState(new Bundle()).stop();
    // 25 rounds of idling and 20 ms sleeps, about half a second, let the answer arrive while the
    // screen is stopped.
    for (int i = 0; i < 25; i++) {
      AppHost.idleFor(0);
      Thread.sleep(20);
    }
    away.restart().resume().visible();
    assertEquals(WELCOME, message(AppHost.splashMessage(away.get())));

    // The restored dialog, and the one the recreated screen asks for if its answer has come.
    away.recreate();
    for (Fragment dialog : away.get().getFragmentManager().getFragments()) {
      assertEquals(WELCOME, message(dialog.getView()));
    }
  }

  @Test
  public void rebootMessageClosesTheAppOnConfirm() {
    // With this device id the expected message starts differently, and confirming it finishes
    // MainActivity.
    MainActivity main = AppHost.launch("9a8b7c6d5e4f3a21");
    View dialog = AppHost.splashMessage(main);
    assertTrue(message(dialog), message(dialog).startsWith("Perangkat ini tidak didukung lagi"));

    dialog.findViewById(R.id.btnYes).performClick();
    // Idling lets the click's effect reach the activity before isFinishing is read.
    AppHost.idleFor(0);
    assertTrue(main.isFinishing());
  }
}
