/*
 * Launches MainActivity through AppHost, prints the text of the splash message, taps its yes
 * button, and then prints AppHost.screen's rendering of the main activity. Nothing is asserted, so
 * the printed output is the whole result of a run.
 */
package com.calvolia.cekresitarif;

import android.view.View;
import android.widget.TextView;

import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): starts the app as its host and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
  @Test
  public void start() {
    MainActivity main = AppHost.launch();
    View message = AppHost.splashMessage(main);
    System.out.println(((TextView) message.findViewById(R.id.msgText)).getText());
    message.findViewById(R.id.btnYes).performClick();
    AppHost.idleFor(0);
    System.out.println(AppHost.screen(main));
  }
}
