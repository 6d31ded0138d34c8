/*
 * Opens the promo page and checks the list built from the backend's answer. It expects two items
 * in the order the backend gives, the second item's title, description and period, and a view
 * intent for its link when tapped.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The promo page, as the backend lists the promos. */
@RunWith(RobolectricTestRunner.class)
public class PromoTest {
  private static String text(View view, int id) {
    return String.valueOf(((TextView) view.findViewById(id)).getText());
  }

  @Test
  public void promosListedWithTextAndPeriodAndTapOpensLink() {
    MainActivity main = AppHost.start();
    main.findViewById(R.id.btnPromo).performClick();
    ViewGroup list = (ViewGroup) main.findViewById(R.id.rc_promo);
    // The list only fills after the network answer, so the test waits for the first child.
    AppHost.await(() -> list.getChildCount() > 0 ? list : null);

    assertEquals(2, list.getChildCount());
    View second = list.getChildAt(1);
    assertEquals("Diskon Kilat | Diskon 20% untuk layanan kilat | 1 - 15 Juni 2024",
        text(second, R.id.title) + " | " + text(second, R.id.description) + " | " + text(second, R.id.period));
    assertEquals("Gratis Ongkir", text(list.getChildAt(0), R.id.title));

    second.performClick();
    // getNextStartedActivity returns the ACTION_VIEW intent main started, without launching
    // anything.
    Intent link = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("https://example.com/promo/kilat", link.getDataString());
  }
}
