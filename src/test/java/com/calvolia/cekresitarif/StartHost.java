package com.calvolia.cekresitarif;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): starts the app as its host and prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartHost {
  @Test
  public void start() {
    System.out.println(AppHost.screen(AppHost.start()));
  }
}
