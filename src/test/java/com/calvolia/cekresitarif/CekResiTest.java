/*
 * Exercises the resi screen of MainActivity. It checks which courier buttons a typed number brings
 * up and when the history list shows. It also covers offline lookups served from stored
 * ResiRecords and delete mode on the history list. store writes records straight through the
 * application's ResiDao in the backend's JSON shape, so each test starts from a known database
 * without network.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.ResiDao;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CekResiTest {
  private static ResiDao dao() {
    return ((core) RuntimeEnvironment.getApplication()).getDatabase().getResiDao();
  }

  /** Stores a lookup of resi as the backend answers it. */
  private static void store(String resi, String step, String weight) {
    // One detail entry (Berat) and one tracking step give each of the result screen's two tabs
    // exactly one item to look for.
    String json = "{\"error\":\"\",\"res\":{\"resi\":\"" + resi + "\",\"eks\":\"JNE\",\"asal_tujuan\":\"JAKARTA >> BANDUNG\","
        + "\"status\":\"Delivered\",\"asal\":\"Budi, Jakarta\",\"tujuan\":\"Sari, Bandung\",\"det\":[{\"k\":\"Berat\",\"v\":\""
        + weight + "\"}],\"trc\":[{\"tgl\":\"03\",\"bln\":\"Mar\",\"jam\":\"10:15\",\"stat\":\"DELIVERED\",\"ket\":\"" + step + "\"}]}}";
    // A null id lets the DAO assign the key.
    dao().insert(new ResiRecord(null, resi, "JNE", "JAKARTA >> BANDUNG", new Date(), json, 1));
  }

  private static List<String> buttons(MainActivity main) {
    List<String> texts = new ArrayList<>();
    // The nine slots in a fixed order. Only the shown ones are returned, so every expected list
    // below reads in slot order.
    for (int id : new int[] {R.id.txtEkspedisi1, R.id.txtEkspedisi2, R.id.txtEkspedisi3, R.id.txtEkspedisi4,
        R.id.txtEkspedisi5, R.id.txtEkspedisi6, R.id.txtEkspedisi7, R.id.txtEkspedisi8, R.id.txtEkspedisi9}) {
      if (main.findViewById(id).isShown()) {
        texts.add(((TextView) main.findViewById(id)).getText().toString());
      }
    }
    return texts;
  }

  private static void type(MainActivity main, String text) {
    ((TextView) main.findViewById(R.id.txtResi)).setText(text);
  }

  @Test
  public void thirteenCharactersShowCouriersAndFiveOrFewerShowHistory() {
    MainActivity main = AppHost.start();
    // The nine expected labels also fix which courier sits in which slot.
    type(main, "0123456789012");
    assertEquals(Arrays.asList("JNE", "JNE 2", "WAHANA", "Ninja Xpress", "JX Express", "ESL Exp.", "SAP Exp.",
        "PCP Ind.", "Raja Kirim"), buttons(main));
    assertFalse(main.findViewById(R.id.rc_resi).isShown());

    type(main, "01234");
    assertFalse(main.findViewById(R.id.relListEkspedisi).isShown());
    assertTrue(main.findViewById(R.id.rc_resi).isShown());
  }

  @Test
  public void formatRulesPickCouriers() {
    MainActivity main = AppHost.start();
    // Each row is the typed number followed by the buttons expected, in slot order. A one-element
    // row, such as the 7 and 17 character cases, expects no buttons.
    String[][] cases = {
        {"ABC123456MY", "POSLAJU"},
        {"123-4567-890", "Lion Parcel"},
        {"6800123456789", "Cahaya Log."},
        {"1234-56789-123", "JNE", "JNE 2", "Citylink Exp.", "REX Ind."},
        {"1234-5678-90123", "JNE", "JNE 2", "Pahala Exp.", "Citylink Exp.", "Raja Kirim", "Ninja Xpress"},
        {"1234-567890-1234", "MGS Exp."},
        {"12345.678901", "Indah Log."},
        {"123456789012", "TIKI", "J & T Exp.", "SICEPAT", "REX Ind.", "Pahala Exp.", "RPX Holding", "JET Express"},
        {"12345678", "WAHANA", "SICEPAT", "First Log.", "Citoxpress", "Pahala Exp.", "Indah Log.", "CAHAYA Log."},
        {"123456789", "First Log.", "PCP Indonesia", "JX Express"},
        {"1234567890", "J & T Express", "NEX Log.", "First Log.", "SAP Exp."},
        {"12345678901", "POS Indonesia", "IJX Log.", "Pahala Exp.", "Pandu Log.", "Indah Log."},
        {"1234567"},
        {"12345678901234567"},
    };
    for (String[] c : cases) {
      type(main, c[0]);
      // c[0] is the assertion message, so a failure names its input.
      assertEquals(c[0], Arrays.asList(c).subList(1, c.length), buttons(main));
    }
  }

  @Test
  public void courierOfflineWithNothingStoredSaysNoInternet() {
    MainActivity main = AppHost.start();
    // Called after start, so only the lookup below meets the unreachable host.
    AppHost.offline();
    type(main, "0123456789012");
    main.findViewById(R.id.txtEkspedisi1).performClick();
    // Offline with nothing stored, the click ends in a message dialog rather than a new screen.
    View msg = AppHost.dialog(main, "show msg");
    assertEquals(main.getString(R.string.label_no_internet), ((TextView) msg.findViewById(R.id.msgText)).getText().toString());
  }

  @Test
  public void courierOfflineWithStoredRecordOpensResultTabs() {
    store("0123456789012", "Diterima oleh Sari", "2 kg");
    MainActivity main = AppHost.start();
    AppHost.offline();
    type(main, "0123456789012");
    main.findViewById(R.id.txtEkspedisi1).performClick();
    // Both screens are started from main: loading first, then hasilResi once 1 s of looper time
    // has passed.
    AppHost.next(main, loading.class);
    AppHost.idleFor(1000);
    hasilResi result = AppHost.next(main, hasilResi.class);

    String tracking = AppHost.screen(result);
    assertTrue(tracking, tracking.contains("0123456789012") && tracking.contains("Diterima oleh Sari"));
    // The first tab lists tracking steps only; the weight appears after switching to the detail
    // tab at index 1.
    assertFalse(tracking, tracking.contains("2 kg"));
    ((ViewGroup) result.findViewById(R.id.oTab)).getChildAt(1).performClick();
    String detail = AppHost.screen(result);
    assertTrue(detail, detail.contains("Berat") && detail.contains("2 kg"));
    assertFalse(detail, detail.contains("Diterima oleh Sari"));
    // Opening a stored record offline adds no second row.
    assertEquals(1, dao().loadAll().size());
  }

  @Test
  public void deleteModeRemovesARowFromListAndDatabase() {
    store("1111111111111", "a", "1 kg");
    store("2222222222222", "b", "1 kg");
    MainActivity main = AppHost.start();
    ViewGroup rows = main.findViewById(R.id.rc_resi);
    // The record stored later is listed first.
    assertEquals("2222222222222", ((TextView) rows.getChildAt(0).findViewById(R.id.txtResi)).getText().toString());
    assertEquals("1111111111111", ((TextView) rows.getChildAt(1).findViewById(R.id.txtResi)).getText().toString());

    // btnHapus toggles delete mode: the first press shows each row's imgHapus and the second press
    // hides it again.
    main.findViewById(R.id.btnHapus).performClick();
    View delete = rows.getChildAt(0).findViewById(R.id.imgHapus);
    assertTrue(delete.isShown());
    delete.performClick();
    // The confirmation dialog sits under the tag "tes", and btnYes confirms it.
    AppHost.dialog(main, "tes").findViewById(R.id.btnYes).performClick();

    // The row leaves both the list and the ResiDao, so the remaining entry is the older record.
    assertEquals(1, rows.getChildCount());
    assertEquals("1111111111111", ((TextView) rows.getChildAt(0).findViewById(R.id.txtResi)).getText().toString());
    assertEquals(1, dao().loadAll().size());
    assertEquals("1111111111111", dao().loadAll().get(0).getResi());

    main.findViewById(R.id.btnHapus).performClick();
    assertFalse(rows.getChildAt(0).findViewById(R.id.imgHapus).isShown());
  }

  @Test
  public void deletePromptKeepsItsQuestionWhenTheScreenIsRecreated() {
    store("1111111111111", "a", "1 kg");
    // launch, unlike start, leaves the splash message unanswered. A second MainActivity is built
    // through a controller so the test can recreate it.
    AppHost.launch();
    ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
    main.get().findViewById(R.id.btnHapus).performClick();
    ((ViewGroup) main.get().findViewById(R.id.rc_resi)).getChildAt(0).findViewById(R.id.imgHapus).performClick();
    // The prompt joins label_delete_promp, a space, the resi and a question mark.
    String question = main.get().getString(R.string.label_delete_promp) + " 1111111111111?";
    assertEquals(question, ((TextView) AppHost.dialog(main.get(), "tes").findViewById(R.id.prompText)).getText().toString());

    main.recreate();
    // Read straight from the FragmentManager after recreation, so the restored fragment must
    // rebuild its question without the click that first made it.
    View prompt = main.get().getFragmentManager().findFragmentByTag("tes").getView();
    assertEquals(question, ((TextView) prompt.findViewById(R.id.prompText)).getText().toString());
  }
}
