/*
 * Drives the Cek Tarif page end to end. open picks a courier; type and pick fill the origin and
 * destination dropdowns and wait on their lookups; submit enters a weight and follows the loading
 * page to hasilTarif. services and backToHistory then read the result rows and the saved history
 * row. The tests share the app's database through app(): the CachePlace count tells when a picked
 * place's lookup has finished, and the Tarif count shows that asking again from history stores
 * nothing new. AppHost.offline switches the network off, so later answers are checked to come
 * without it.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.PaddedText;
import com.calvolia.cekresitarif.entity.TarifRecord;
import com.calvolia.cekresitarif.greenDAO.core;
import com.calvolia.cekresitarif.page.hasilTarif;
import com.calvolia.cekresitarif.page.loading;
import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.TreeSet;

/** Place suggestions and tariffs looked up online through the backend, the JNE API and the TIKI API. */
@RunWith(RobolectricTestRunner.class)
public class TarifLookupTest {
  /**
   * The running application is cast to the app's core class, which holds the database whose rows
   * the tests count.
   */
  private static core app() {
    return (core) RuntimeEnvironment.getApplication();
  }

  /**
   * String.valueOf turns a null text into "null" instead of throwing.
   */
  private static String text(View view, int id) {
    return String.valueOf(((TextView) view.findViewById(id)).getText());
  }

  /** Opens Cek Tarif and picks the courier from the list a tap on field opens. */
  private static MainActivity open(int courier, int field) {
    MainActivity main = AppHost.start();
    ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(1).performClick();
    main.findViewById(field).performClick();
    // Every test passes txtAsal or txtTujuan as field, so the courier is always chosen before any
    // place is typed.
    main.findViewById(courier).performClick();
    return main;
  }

  /** The places the field's dropdown offers, as code and shown name, in name order. */
  private static String offered(AutoCompleteTextView field) {
    ListAdapter adapter = field.getAdapter();
    // A TreeSet orders whole entries, so the result does not depend on the adapter's order, and
    // identical entries collapse into one. For example, "JAKARTA BARAT CGK02" sorts before
    // "JAKARTA PUSAT CGK01" although its code is higher. The entries are joined with ';' and have
    // no trailing separator.
    Set<String> out = new TreeSet<>();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Each row view is inflated fresh, with no convertView and with the field's parent as its
      // parent. Its txtLokasi text gives the shown name, and the item's title gives the code that
      // follows it.
      out.add(text(adapter.getView(i, null, (ViewGroup) field.getParent()), R.id.txtLokasi) + " "
          + ((PaddedText) adapter.getItem(i)).getTitle());
    }
    return String.join(";", out);
  }

  /** Types three letters and waits for the places the app offers. */
  private static String type(MainActivity main, int id, String typed) {
    AutoCompleteTextView field = (AutoCompleteTextView) main.findViewById(id);
    field.setText(typed);
    AppHost.idleFor(1000);
    // The lambda yields null until the adapter has rows and the popup is open, so type returns the
    // offered places only once both hold.
    return AppHost.await(() -> field.getAdapter().getCount() > 0 && field.isPopupShowing() ? offered(field) : null);
  }

  /**
   * Types into the field and picks the first place offered. The app then looks the picked name up
   * once more; that answer is let in before the next field is typed.
   */
  private static void pick(MainActivity main, int id, String typed) {
    type(main, id, typed);
    AutoCompleteTextView field = (AutoCompleteTextView) main.findViewById(id);
    // The count is read before the pick, so the wait below ends only when a new cache row appears.
    // That row is the stored answer to the lookup of the picked name, so the next field is typed
    // only after it is in.
    long cached = app().getDatabase().getCachePlaceDao().count();
    // performCompletion takes the row chosen by setListSelection(0), so the first place offered is
    // the one picked.
    field.setListSelection(0);
    field.performCompletion();
    AppHost.idleFor(1000);
    AppHost.await(() -> app().getDatabase().getCachePlaceDao().count() > cached ? field : null);
  }

  /** Asks the tariff of the picked places and grams and returns the result screen the app opens. */
  private static hasilTarif submit(MainActivity main, String grams) {
    ((TextView) main.findViewById(R.id.txtBerat)).setText(grams);
    main.findViewById(R.id.btnSubmit).performClick();
    return result(main);
  }

  /**
   * Both pages are awaited in order: loading must start before hasilTarif. The JNE history test
   * reuses this without a submit.
   */
  private static hasilTarif result(MainActivity main) {
    AppHost.started(main, loading.class);
    return AppHost.started(main, hasilTarif.class);
  }

  /** The service rows of the result screen, in order, with their prices. */
  private static String services(hasilTarif result) {
    ViewGroup rows = (ViewGroup) result.findViewById(R.id.rc);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < rows.getChildCount(); i++) {
      // Only rows whose relDet is shown are counted. In the JNE test three rows pass, while the
      // fourth child, which carries the courier office note, is left out.
      if (rows.getChildAt(i).findViewById(R.id.relDet).isShown()) {
        View row = rows.getChildAt(i);
        out.append(text(row, R.id.txtTitle)).append(' ').append(text(row, R.id.txtPrice)).append(';');
      }
    }
    return out.toString();
  }

  /** Back from the result screen, the main screen resumes; its first tariff history row. */
  private static View backToHistory(MainActivity main) {
    // Only onResume is called, through Instrumentation; the history list is expected to be
    // refreshed by it. Each test stores one tariff, so child 0 is the one just asked.
    new Instrumentation().callActivityOnResume(main);
    return ((ViewGroup) main.findViewById(R.id.rc_tarif)).getChildAt(0);
  }

  @Test
  public void backendPlacesThenSameTextFromCacheOffline() {
    MainActivity main = open(R.id.txtSicepat, R.id.txtAsal);
    // The backend offers two Jakarta places for "Jak", and the TreeSet puts BARAT before PUSAT.
    String places = "JAKARTA BARAT CGK02;JAKARTA PUSAT CGK01";
    assertEquals(places, type(main, R.id.txtAsal, "Jak"));
    AutoCompleteTextView asal = (AutoCompleteTextView) main.findViewById(R.id.txtAsal);
    // Typing on narrows the places offered to those that hold the text.
    asal.setText("Jakarta P");
    // A count of 1 shows the list was narrowed; the wait ends only after the new filter result has
    // landed.
    assertEquals("JAKARTA PUSAT CGK01", AppHost.await(() -> asal.getAdapter().getCount() == 1 ? offered(asal) : null));

    // Offline, a lookup the cache can't answer shows the no-internet message and sends nothing;
    // the places come at once, with no network wait.
    AppHost.offline();
    // Cleared and retyped, "Jak" is the text looked up online above, so the cache holds its
    // answer.
    asal.setText("");
    asal.setText("Jak");
    AppHost.idleFor(1000);
    // There is no await here: offline, the popup must already be open after one second of idling.
    assertTrue(asal.isPopupShowing());
    assertEquals(places, offered(asal));
    // No message dialog appears because the cache answers "Jak"; the no-internet message is only
    // for texts the cache lacks.
    assertNull(AppHost.dialog(main, "show msg"));
  }

  @Test
  public void jneDestinationPlacesOfferedAgainWhenThePickedFieldIsEdited() {
    MainActivity main = open(R.id.txtJne, R.id.txtTujuan);
    // For JNE, "ban" offers Bandung alone.
    assertEquals("BANDUNG BDO10000", type(main, R.id.txtTujuan, "ban"));
    pick(main, R.id.txtTujuan, "ban");
    // Focusing the field that already holds the picked place, then typing again, must bring the
    // dropdown back with the same place.
    main.findViewById(R.id.txtTujuan).requestFocus();
    assertEquals("BANDUNG BDO10000", type(main, R.id.txtTujuan, "ban"));
  }

  @Test
  public void tikiOriginPlaces() {
    MainActivity main = open(R.id.txtTiki, R.id.txtAsal);
    assertEquals("SURABAYA SUB01", type(main, R.id.txtAsal, "Sur"));
  }

  @Test
  public void backendTariffStoredThenAskedOfflineFromHistory() {
    MainActivity main = open(R.id.txtSicepat, R.id.txtAsal);
    pick(main, R.id.txtAsal, "Jak");
    pick(main, R.id.txtTujuan, "Ban");
    // Three backend services are shown, in row order, with their prices.
    assertEquals("GRATIS 0;REG 16,000;BEST 32,000;", services(submit(main, "1500")));

    View row = backToHistory(main);
    assertEquals("SICEPAT", text(row, R.id.txtEkspedisi));
    assertEquals("JAKARTA PUSAT - BANDUNG - 1500 Gram", text(row, R.id.txtAsalTujuan));
    // The history row spans the lowest to the highest price of the result: GRATIS 0 and BEST
    // 32,000 give "Rp. 0 - Rp. 32,000".
    assertEquals("Rp. 0 - Rp. 32,000", text(row, R.id.txtHarga));

    AppHost.offline();
    // Offline, a tap on the history row asks again. The answer arrives with no message dialog and
    // with the same rows, so it comes from what was stored.
    row.performClick();
    AppHost.next(main, loading.class);
    AppHost.idleFor(1000);
    assertNull(AppHost.dialog(main, "show msg"));
    assertEquals("GRATIS 0;REG 16,000;BEST 32,000;", services(AppHost.next(main, hasilTarif.class)));
    // Asking again from history adds no second tariff record.
    assertEquals(1, app().getDatabase().getTarifDao().count());
  }

  @Test
  public void jneTariffCheapestFirstWithCourierOfficeAndHistoryRunsAgain() {
    // The thread count, read before the app starts, is passed to AppHost.queuesStopped after the
    // last request.
    long threads = AppHost.volleyThreads();
    MainActivity main = open(R.id.txtJne, R.id.txtAsal);
    pick(main, R.id.txtAsal, "Jak");
    pick(main, R.id.txtTujuan, "Sur");
    hasilTarif result = submit(main, "1500");
    assertEquals("JNE", text(result.getWindow().getDecorView(), R.id.txtEkspedisi));
    // JNE rows come cheapest first: 14,000, then 18,000, then 36,000.
    assertEquals("OKE 14,000;REG 18,000;YES 36,000;", services(result));
    ViewGroup rows = (ViewGroup) result.findViewById(R.id.rc);
    // Child 3 follows the three service rows and holds the JNE office note; services leaves it out
    // because its relDet is hidden.
    assertEquals(main.getString(R.string.kantor_jne), text(rows.getChildAt(3), R.id.txtInfo));

    // A tap on that history row goes through loading again to a result page with the same rows.
    backToHistory(main).performClick();
    assertEquals("OKE 14,000;REG 18,000;YES 36,000;", services(result(main)));
    assertEquals(1, app().getDatabase().getTarifDao().count());
    AppHost.queuesStopped(threads);
  }

  @Test
  public void tikiTariffStoredInHistoryAndSharedOnceStorageIsAllowed() {
    long threads = AppHost.volleyThreads();
    MainActivity main = open(R.id.txtTiki, R.id.txtAsal);
    // This is TIKI from Bandung to Jakarta; the codes stored below are BDG01 and JKT01.
    pick(main, R.id.txtAsal, "Ban");
    pick(main, R.id.txtTujuan, "Jak");
    hasilTarif result = submit(main, "1500");
    assertEquals("REG 20,000;ONS 40,000;", services(result));
    AppHost.queuesStopped(threads);

    // Denied once before, sharing explains why and asks for the storage permission again.
    shadowOf(result.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
    result.findViewById(R.id.btnShare).performClick();
    // getLastRequestedPermission records the activity's requestPermissions call, which the
    // ActivityCompat stub passes straight to the framework.
    assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(result).getLastRequestedPermission().requestedPermissions[0]);
    TarifRecord stored = app().getDatabase().getTarifDao().loadAll().get(0);
    // hargaDari and hargaSampai hold the cheapest and the dearest service, REG 20,000 and ONS
    // 40,000, stored with the "Rp. " prefix.
    assertEquals("BDG01 JKT01 TIKI 1500 BANDUNG JAKARTA Rp. 20,000 Rp. 40,000", stored.getKodeAsal() + " "
        + stored.getKodeTujuan() + " " + stored.getEkspedisi() + " " + stored.getBerat() + " " + stored.getAsal() + " "
        + stored.getTujuan() + " " + stored.getHargaDari() + " " + stored.getHargaSampai());
  }
}
