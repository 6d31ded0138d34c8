/*
 * Drives receipt tracking from the Cek Resi page. check types a receipt and taps a courier button,
 * the tests follow the loading page to hasilResi, and tabs reads the tracking tab, then taps the
 * second oTab tab to read the detail tab. The backend, JNE API, TIKI and JNE site paths are
 * covered; the JNE site path needs a captcha dialog answered before loading starts. Failures show
 * as the page's message dialog, which message reads. A shown result is stored in the app's Resi
 * table, which feeds the history list and the receipt field's suggestions.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.ResiRecord;
import com.calvolia.cekresitarif.greenDAO.core;
import com.calvolia.cekresitarif.page.hasilResi;
import com.calvolia.cekresitarif.page.loading;
import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {
  private static String text(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  /** Types resi and taps the courier button with that id. */
  private static void check(MainActivity main, String resi, int button) {
    ((TextView) main.findViewById(R.id.txtResi)).setText(resi);
    main.findViewById(button).performClick();
  }

  /** The texts of the result's tracking tab, then of its detail tab. */
  private static String[] tabs(hasilResi result) {
    // The tracking tab is read before the tab tap, because the tap changes what the screen shows.
    String tracking = AppHost.screen(result);
    ((ViewGroup) result.findViewById(R.id.oTab)).getChildAt(1).performClick();
    // Child 1 of oTab is the second declared tab, which the TabLayout stub keeps as a direct
    // child.
    return new String[] {tracking, AppHost.screen(result)};
  }

  private static void contains(String screen, String... texts) {
    for (String text : texts) {
      // The failure message includes the whole screen text, so a missing text shows what was there
      // instead.
      assertTrue(text + " not in " + screen, screen.contains(text));
    }
  }

  /** The message dialog the page shows a second after the answer. */
  private static String message(MainActivity main) {
    // Each try moves the clock on by a second and then looks for the dialog tagged "show msg". The
    // wait ends on the first try that finds the dialog and yields its msgText.
    return AppHost.await(() -> {
      AppHost.idleFor(1000);
      View msg = AppHost.dialog(main, "show msg");
      return msg == null ? null : text(msg, R.id.msgText);
    });
  }

  @Test
  public void backendTrackingShowsStepsAndDetailsAndIsStored() {
    MainActivity main = AppHost.start();
    // txtEkspedisi3 sends the receipt to the backend, whose answer names SICEPAT.
    check(main, "000111222333", R.id.txtEkspedisi3);
    AppHost.started(main, loading.class);
    hasilResi result = AppHost.started(main, hasilResi.class);
    String[] tabs = tabs(result);
    contains(tabs[0], "000111222333", "SICEPAT", "Paket keluar dari gudang JAKARTA", "Paket diterima oleh BUDI SANTOSO");
    // The detail tab carries the receiver's address and the weight.
    contains(tabs[1], "Alamat Penerima", "JL. DAGO 10, BANDUNG", "1 KG");

    // Denied once before, sharing explains why and asks for the storage permission again.
    shadowOf(result.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    result.findViewById(R.id.btnShare).performClick();
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(result).getLastRequestedPermission().requestedPermissions[0]);

    // After imgBack, onResume is called by hand so the main screen lists the receipt just stored.
    result.findViewById(R.id.imgBack).performClick();
    main.onResume();
    View row = ((ViewGroup) main.findViewById(R.id.rc_resi)).getChildAt(0);
    assertEquals("000111222333", text(row, R.id.txtResi));
    // The route is stored as origin >> destination.
    assertEquals("JAKARTA >> BANDUNG", text(row, R.id.txtAsalTujuan));
    // The stored receipt is the only suggestion the receipt field offers.
    assertEquals(1, ((AutoCompleteTextView) main.findViewById(R.id.txtResi)).getAdapter().getCount());
  }

  @Test
  public void unknownReceiptShowsTheBackendsError() {
    MainActivity main = AppHost.start();
    check(main, "000111222399", R.id.txtEkspedisi3);
    AppHost.started(main, loading.class);
    // The dialog shows the backend's not-found text for this receipt.
    assertEquals("Resi 000111222399 tidak ditemukan", message(main));
  }

  @Test
  public void jneApiAndTikiShowEachShipment() {
    // The thread count is the baseline handed to AppHost.queuesStopped at the end.
    long threads = AppHost.volleyThreads();
    MainActivity main = AppHost.start();
    // txtEkspedisi1 is tapped for both the JNE and the TIKI receipts below.
    check(main, "8825112233445", R.id.txtEkspedisi1);
    AppHost.started(main, loading.class);
    String[] jne = tabs(AppHost.started(main, hasilResi.class));
    // JNE steps carry their place in brackets; the delivery step lists receiver, time and city.
    contains(jne[0], "PROCESSED AT SORTING CENTER [JAKARTA]", "DELIVERED TO [SITI AMINAH | 06-05-2024 11:05 | SURABAYA]");
    contains(jne[1], "CV SENTOSA", "JL. PEMUDA 3, SURABAYA", "3 KG");

    // Not yet delivered: the answer has a delivery date field but no receiver.
    check(main, "8825998877665", R.id.txtEkspedisi1);
    AppHost.started(main, loading.class);
    // Only the sorting step is checked here, since this answer has no receiver to show.
    contains(tabs(AppHost.started(main, hasilResi.class))[0], "PROCESSED AT SORTING CENTER [BANDUNG]");

    check(main, "660012345678", R.id.txtEkspedisi1);
    AppHost.started(main, loading.class);
    String[] tiki = tabs(AppHost.started(main, hasilResi.class));
    contains(tiki[0], "660012345678", "ARRIVED AT DESTINATION", "RECEIVED BY: RINA");
    contains(tiki[1], "Alamat Pengirim", "JL. CIHAMPELAS 8, BANDUNG", "2 KG");

    // A step that comes without its date and time.
    check(main, "660087654321", R.id.txtEkspedisi1);
    AppHost.started(main, loading.class);
    // The step without date and time is still listed.
    contains(tabs(AppHost.started(main, hasilResi.class))[0], "SHIPMENT DATA ENTRY");
    AppHost.queuesStopped(threads);
  }

  @Test
  public void storedAnswerThatCantBeReadOpensWithoutRows() {
    // The stored answer is an empty res object. insert returns the new row id, which is passed to
    // hasilResi as the "row" extra.
    long row = ((core) RuntimeEnvironment.getApplication()).getDatabase().getResiDao().insert(
        new ResiRecord(null, "000111222333", "SICEPAT", "JAKARTA >> BANDUNG", new Date(), "{\"res\":{}}", 0));
    hasilResi result = Robolectric.buildActivity(hasilResi.class, new Intent().putExtra("row", row)).setup().get();
    // The page must open without throwing and still show the stored receipt number.
    assertEquals("000111222333", text(result.getWindow().getDecorView(), R.id.txtResi));
  }

  @Test
  public void jneSiteShowsCaptchaAndTracksWithTheRightCode() {
    MainActivity main = AppHost.start();
    check(main, "8825998877665", R.id.txtEkspedisi2);
    // The captcha dialog is tagged "tes", and await polls until it is shown.
    View captcha = AppHost.await(() -> AppHost.dialog(main, "tes"));
    assertNotNull(((ImageView) captcha.findViewById(R.id.imgCaptcha)).getDrawable());
    EditText code = captcha.findViewById(R.id.txtCap);
    // With the code left empty, Yes sets an error on the code field.
    captcha.findViewById(R.id.btnYes).performClick();
    assertNotNull(code.getError());

    // StandInServer.lastCaptcha() gives the right code; only after it is entered does loading
    // start.
    code.setText(StandInServer.lastCaptcha());
    captcha.findViewById(R.id.btnYes).performClick();
    AppHost.started(main, loading.class);
    String[] tabs = tabs(AppHost.started(main, hasilResi.class));
    contains(tabs[0], "8825998877665", "PROCESSED AT SORTING CENTER [BANDUNG]");
    // The detail tab names the receiver and the address from the site's answer.
    contains(tabs[1], "RUDI", "JL. THAMRIN 9, JAKARTA");
  }

  @Test
  public void jneSiteRejectsAWrongCaptcha() {
    MainActivity main = AppHost.start();
    check(main, "8825998877665", R.id.txtEkspedisi2);
    View captcha = AppHost.await(() -> AppHost.dialog(main, "tes"));
    ((EditText) captcha.findViewById(R.id.txtCap)).setText("1111");
    captcha.findViewById(R.id.btnYes).performClick();
    // A wrong code ends in the message dialog rather than on the loading page.
    assertEquals("Captcha yang anda masukan salah", message(main));
  }

  @Test
  public void suggestionRowShowsTheMatchingReceipt() {
    // Three stored JNE receipts fill the receipt field's suggestions: two share the prefix 8800,
    // and one starts with JP.
    for (String resi : new String[] {"8800778899003", "8800445566002", "JP8800112233"}) {
      ((core) RuntimeEnvironment.getApplication()).getDatabase().getResiDao().insert(
          new ResiRecord(null, resi, "JNE", "JAKARTA >> BANDUNG", new Date(), "{}", 1));
    }
    MainActivity main = AppHost.start();
    AutoCompleteTextView input = main.findViewById(R.id.txtResi);
    ListAdapter adapter = input.getAdapter();
    // With the field empty, all three receipts are offered.
    assertEquals(3, adapter.getCount());
    input.setText("88007788");
    // The narrowed list is waited for, not read right after setText.
    AppHost.await(() -> adapter.getCount() < 3 ? adapter : null);
    assertEquals(1, adapter.getCount());
    // Only 8800778899003 contains "88007788".
    assertEquals("8800778899003", text(adapter.getView(0, null, (ViewGroup) input.getParent()), R.id.txtResi));

    // Typed as the receipt is written, in capitals.
    input.setText("JP88");
    AppHost.await(() -> "JP8800112233".equals(text(adapter.getView(0, null, (ViewGroup) input.getParent()), R.id.txtResi)) ? adapter : null);
    // "JP88" matches only the JP receipt, since the two 8800 receipts lack the letters.
    assertEquals(1, adapter.getCount());
  }
}
