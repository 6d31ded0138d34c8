/*
 * Covers the tariff tab. It checks picking a courier for the origin field and the order in which
 * submit checks origin, destination and weight. It checks the result screen built from a stored
 * TarifRecord, and that the request code nq matches the timestamp nw sent with it. Place
 * suggestions are seeded into the cache tables so the autocomplete fields work offline.
 */
package com.calvolia.cekresitarif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.CachePlace;
import com.calvolia.cekresitarif.entity.CachePlaceDetail;
import com.calvolia.cekresitarif.entity.DaoSession;
import com.calvolia.cekresitarif.entity.TarifRecord;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.greenDAO.core;
import com.calvolia.cekresitarif.page.hasilTarif;
import com.calvolia.cekresitarif.tarif.CekHelper;
import com.resta.cek_resta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CekTarifTest {
  private static MainActivity openCekTarif() {
    MainActivity main = AppHost.start();
    ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(1).performClick();
    return main;
  }

  private static String text(View view, int id) {
    return String.valueOf(((TextView) view.findViewById(id)).getText());
  }

  @Test
  public void originTapOpensCourierListAndPickReturnsToForm() {
    MainActivity main = openCekTarif();
    AutoCompleteTextView asal = (AutoCompleteTextView) main.findViewById(R.id.txtAsal);
    asal.performClick();
    // Tapping the origin field swaps the form for the courier list until a courier is picked.
    assertEquals(View.VISIBLE, main.findViewById(R.id.relListEkspedisit).getVisibility());
    assertEquals(View.GONE, main.findViewById(R.id.relInput).getVisibility());

    main.findViewById(R.id.txtPos).performClick();
    assertEquals(View.GONE, main.findViewById(R.id.relListEkspedisit).getVisibility());
    assertEquals(View.VISIBLE, main.findViewById(R.id.relInput).getVisibility());
    assertEquals(main.getString(R.string.label_asal) + " POS", String.valueOf(asal.getHint()));
    assertEquals(main.getString(R.string.title_cek_tarif) + " POS", text(main.getWindow().getDecorView(), R.id.txtTitleht));

    main.findViewById(R.id.btnSubmit).performClick();
    // With only a courier picked, submit flags the origin first.
    assertEquals(main.getString(R.string.label_must_filled), String.valueOf(asal.getError()));
  }

  private static void cachePlace(DaoSession session, String field, String typed, String code) {
    // place.getId() is read only after insert has filled in the generated key, and it links the
    // detail row to its place.
    CachePlace place = new CachePlace(null, "POS", field, typed);
    session.getCachePlaceDao().insert(place);
    session.getCachePlaceDetailDao().insert(new CachePlaceDetail(null, place.getId(), code, typed));
  }

  private static void pick(AutoCompleteTextView field, String typed) {
    field.setText(typed);
    // One second of looper time lets the field filter its suggestions before the first one is
    // selected and completed.
    AppHost.idleFor(1000);
    field.setListSelection(0);
    field.performCompletion();
  }

  @Test
  public void submitMarksFirstMissingFieldThenOfflineSaysNoInternet() {
    MainActivity main = openCekTarif();
    DaoSession session = ((core) main.getApplication()).getDatabase();
    cachePlace(session, "as", "Jakarta", "CGK");
    cachePlace(session, "tj", "Bandung", "BDO");
    AppHost.offline();
    AutoCompleteTextView asal = (AutoCompleteTextView) main.findViewById(R.id.txtAsal);
    AutoCompleteTextView tujuan = (AutoCompleteTextView) main.findViewById(R.id.txtTujuan);
    TextView berat = (TextView) main.findViewById(R.id.txtBerat);
    View submit = main.findViewById(R.id.btnSubmit);
    String mustFill = main.getString(R.string.label_must_filled);
    asal.performClick();
    main.findViewById(R.id.txtPos).performClick();

    pick(asal, "Jakarta");
    // Clears any error the typing left, so the null check below proves that submit set none on the
    // origin.
    asal.setError(null);
    submit.performClick();
    assertNull(asal.getError());
    // With the origin filled, submit stops at the destination; each later step fills one more
    // field.
    assertEquals(mustFill, String.valueOf(tujuan.getError()));

    pick(tujuan, "Bandung");
    submit.performClick();
    assertEquals(mustFill, String.valueOf(berat.getError()));

    berat.setText("1000");
    submit.performClick();
    // All three fields are filled but the app is offline, so the lookup ends in the no-internet
    // dialog.
    assertEquals(main.getString(R.string.label_no_internet),
        text(AppHost.dialog(main, "show msg"), R.id.msgText));
  }

  @Test
  public void resultScreenListsServicesCheapestFirstThenCourierOffice() {
    MainActivity main = AppHost.start();
    // Prices are stored as the text "15", "9" and "12.5". Sorted as strings they would come out
    // 12.5, 15, 9, so the expected OKE YES REG proves a numeric order.
    TarifRecord record = new TarifRecord(null, "1000", "Jakarta", "Bandung", "POS", "CGK", "BDO",
        "Rp. 9,000", "Rp. 15,000", new java.util.Date(), "{\"res\":{\"trf\":["
        + "{\"t\":\"REG\",\"ts\":\"Reguler\",\"p\":\"15\",\"e\":\"2-3\"},"
        + "{\"t\":\"OKE\",\"ts\":\"Ekonomi\",\"p\":\"9\",\"e\":\"4-5\"},"
        + "{\"t\":\"YES\",\"ts\":\"Besok\",\"p\":\"12.5\",\"e\":\"1\"}]}}");
    long row = ((core) main.getApplication()).getDatabase().getTarifDao().insert(record);

    // The result screen finds the record by the row id passed in the extra "row".
    hasilTarif result = Robolectric.buildActivity(hasilTarif.class,
        new Intent(main, hasilTarif.class).putExtra("row", row)).setup().get();
    View screen = result.getWindow().getDecorView();
    assertEquals("POS", text(screen, R.id.txtEkspedisi));
    assertEquals("1000 Gram", text(screen, R.id.txtBerat));
    ViewGroup rows = (ViewGroup) result.findViewById(R.id.rc);
    StringBuilder services = new StringBuilder();
    for (int i = 0; i < 3; i++) {
      assertTrue(rows.getChildAt(i).findViewById(R.id.relDet).isShown());
      services.append(text(rows.getChildAt(i), R.id.txtTitle)).append(' ');
    }
    assertEquals("OKE YES REG ", services.toString());
    // The stored price 9 is shown as "9,000".
    assertEquals("9,000", text(rows.getChildAt(0), R.id.txtPrice));
    assertTrue(rows.getChildAt(3).findViewById(R.id.relInformasi).isShown());
    assertEquals(main.getString(R.string.kantor_pos), text(rows.getChildAt(3), R.id.txtInfo));
    // Three service rows, the courier office row and one more row.
    assertEquals(5, rows.getChildCount());
  }

  @Test
  public void requestCodeFollowsTheTimestampSentWithIt() {
    Application app = RuntimeEnvironment.getApplication();
    Map<String, String> params = ResiUtils.buildRequestParams(app);
    String nw = params.get("nw");
    // nw is a timestamp of the form yyyy/MM/dd HH:mm:ss, 19 characters long.
    assertTrue(nw, nw.matches("\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    assertEquals(params.get("nq"), CekHelper.processCode(nw));
    // The first 17 characters keep everything up to the colon before the seconds. Seconds of 00
    // become 01 and any other seconds become 00, so other differs from nw in the seconds alone.
    String other = nw.substring(0, 17) + (nw.endsWith("00") ? "01" : "00");
    assertNotEquals(params.get("nq"), CekHelper.processCode(other));
  }
}
