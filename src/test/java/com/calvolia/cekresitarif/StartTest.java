/*
 * Checks page switching in MainActivity. After AppHost.start the Cek Resi page shows; the second
 * navigation child opens Cek Tarif, and the promo button opens the notification page. The back
 * image then returns to Cek Resi and hides itself. Each step is judged by the activity title and
 * by whether a field of that page is shown.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void splashLeadsToCekResiAndNavigationSwitchesPages() {
    MainActivity main = AppHost.start();
    assertEquals(main.getString(R.string.title_cek_resi), main.getTitle());
    assertTrue(main.findViewById(R.id.txtResi).isShown());

    ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(1).performClick();
    // The click above reaches the second menu item only because the navigation stub keeps its
    // items as direct children.
    assertEquals(main.getString(R.string.title_cek_tarif), main.getTitle());
    assertTrue(main.findViewById(R.id.txtAsal).isShown());

    main.findViewById(R.id.btnPromo).performClick();
    assertEquals(main.getString(R.string.title_notifikasi), main.getTitle());
    assertTrue(main.findViewById(R.id.rc_promo).isShown());

    // Back from the notification page lands on Cek Resi, not on Cek Tarif, where the promo button
    // was tapped.
    main.findViewById(R.id.imgBack).performClick();
    assertEquals(main.getString(R.string.title_cek_resi), main.getTitle());
    assertEquals(View.GONE, main.findViewById(R.id.imgBack).getVisibility());
  }
}
