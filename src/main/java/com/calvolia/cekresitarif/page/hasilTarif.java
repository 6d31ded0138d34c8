/*
 * Shows one saved shipping-rate lookup. The "row" extra selects a TarifRecord, whose fields fill
 * the header and whose stored JSON answer becomes a sorted rate list with two marker rows
 * appended. The chain onCreate → loadTarif → initViews → showTarifList → bindTarifData runs once,
 * so the list is built a single time. activity is assigned before loadTarif because binding passes
 * it to ResiUtils.getCourierOffice. Sharing saves a screenshot named from the record, asking for
 * storage permission first on Android 6.0 and later.
 */
package com.calvolia.cekresitarif.page;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calvolia.cekresitarif.adapter.TariffAdapter;
import com.calvolia.cekresitarif.entity.ShippingInfo;
import com.calvolia.cekresitarif.entity.TarifDao;
import com.calvolia.cekresitarif.entity.TarifRecord;
import com.calvolia.cekresitarif.etc.MessageDialog;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.greenDAO.core;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hasilTarif extends AppCompatActivity {

  TarifDao tarifDao;
  TarifRecord tarif;
  TextView courierText, priceRangeText, originText, destinationText, weightText, shareButton;
  RecyclerView recyclerView;
  ImageView backButton;
  TariffAdapter tarifAdapter;
  String logTag = "hasiltarif";
  /**
   * Initialised with a literal so it can be the case label in onRequestPermissionsResult.
   */
  private final int writePermissionRequestCode = 1;
  Activity activity;

  /**
   * If showing the dialog throws, a long Toast shows the message instead, unless msg is null.
   */
  private void showMessage(String title, String msg) {
    try {
      MessageDialog msgDialog = new MessageDialog();
      msgDialog.setTitle(title);

      msgDialog.setMessage(msg);
      msgDialog.setCancelable(false);
      msgDialog.show(getSupportFragmentManager(), "show msg");
    } catch (Exception err) {
      err.printStackTrace();

      if (msg != null)
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }
  }

  /**
   * getLong returns 0 when "row" is absent, and that id goes to load unchanged.
   */
  private void loadTarif() {
    Bundle extras = getIntent().getExtras();

    tarifDao = ((core)getApplication()).getDatabase().getTarifDao();
    tarif = tarifDao.load(extras.getLong("row"));

    initViews();
  }

  /**
   * Views and listeners are set up first, because showTarifList at the end reads recyclerView and
   * the header text views.
   */
  private void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    shareButton = (TextView) findViewById(R.id.btnShare);

    setSupportActionBar(toolbar);

    courierText = (TextView) findViewById(R.id.txtEkspedisi);
    priceRangeText = (TextView) findViewById(R.id.txtRangeHarga);
    originText = (TextView) findViewById(R.id.txtAsal);
    destinationText = (TextView) findViewById(R.id.txtTujuan);
    weightText = (TextView) findViewById(R.id.txtBerat);
    backButton = (ImageView)  findViewById(R.id.imgBack);

    recyclerView = (RecyclerView) findViewById(R.id.rc);
    recyclerView.setHasFixedSize(true);

    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Permission is checked at run time only from Android 6.0; earlier versions grant it at
        // install.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // The file name joins the record's fields with " - ": courier X, origin A, destination B
          // and weight 1000 give "Tarif - X - A - B - 1000".
          if (hasWritePermission())
            ResiUtils.saveScreenshot(getWindow(), getApplicationContext(), "Tarif - " + tarif.getEkspedisi() + " - " + tarif.getAsal() + " - " + tarif.getTujuan() + " - " + tarif.getBerat());
          else
            requestWritePermission();
        } else {
          ResiUtils.saveScreenshot(getWindow(), getApplicationContext(), "Tarif - " + tarif.getEkspedisi() + " - " + tarif.getAsal() + " - " + tarif.getTujuan() + " - " + tarif.getBerat());
        }
      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
        overridePendingTransition(R.anim.c, R.anim.d);
      }
    });

    showTarifList();
  }

  private boolean hasWritePermission() {
    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    return  permissionCheck == PackageManager.PERMISSION_GRANTED;
  }

  private void requestWritePermission() {
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      showMessage(getString(R.string.label_peringatan), getString(R.string.label_request_permission_write_disk));
    }
    ActivityCompat.requestPermissions(this,
        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        writePermissionRequestCode);
  }

  /**
   * Header text is set outside the try, so it shows even when the stored JSON can't be read.
   * tarifAdapter then stays null, and setAdapter(null) leaves the list empty. Price shows as from
   * - to, e.g. 9000 and 15000 give "9000 - 15000".
   */
  private void bindTarifData() {
    originText.setText(tarif.getAsal());
    destinationText.setText(tarif.getTujuan());
    weightText.setText(tarif.getBerat() + " Gram");
    courierText.setText(tarif.getEkspedisi().toUpperCase());
    priceRangeText.setText(tarif.getHargaDari()+" - "+tarif.getHargaSampai());

    try {
      JSONObject o = new JSONObject(tarif.getJson());
      JSONObject res = o.getJSONObject("res");
      // Expected shape: {"res": {"trf": [{t, ts, p, e}]}}; a missing key throws and ends the
      // method in the catch.
      JSONArray tarifs = res.getJSONArray("trf");

      List<ShippingInfo> shippingInfos = new ArrayList<ShippingInfo>();

      for (Integer i = 0; i < tarifs.length(); i++) {
        JSONObject tarifJson = tarifs.getJSONObject(i);

        ShippingInfo shippingInfo = new ShippingInfo();
        // Fields go into setters by position: t→code, ts→name, p→estimate, e→service.
        shippingInfo.setCode(tarifJson.getString("t"));
        shippingInfo.setName(tarifJson.getString("ts"));
        shippingInfo.setEstimate(tarifJson.getString("p"));
        shippingInfo.setService(tarifJson.getString("e"));

        shippingInfos.add(shippingInfo);
      }

      // Sorting happens before the marker rows are added, so INFO and ADS always end the list; the
      // returned list is the one shown, not shippingInfos.
      List<ShippingInfo> shippingInfos2s = ResiUtils.sortTariffs(shippingInfos);

      // The marker rows put the courier office text in note and the marker word in every other
      // field.
      ShippingInfo shippingInfo2 = new ShippingInfo();
      shippingInfo2.setNote(ResiUtils.getCourierOffice(tarif.getEkspedisi().toUpperCase(), activity));
      shippingInfo2.setCode("INFO");
      shippingInfo2.setName("INFO");
      shippingInfo2.setService("INFO");
      shippingInfo2.setEstimate("INFO");

      shippingInfos2s.add(shippingInfo2);

      ShippingInfo shippingInfo3 = new ShippingInfo();
      shippingInfo3.setNote(ResiUtils.getCourierOffice(tarif.getEkspedisi().toUpperCase(), activity));
      shippingInfo3.setCode("ADS");
      shippingInfo3.setName("ADS");
      shippingInfo3.setService("ADS");
      shippingInfo3.setEstimate("ADS");

      shippingInfos2s.add(shippingInfo3);

      tarifAdapter = new TariffAdapter(this);
      tarifAdapter.setItems(shippingInfos2s);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Binding must finish first because it is what assigns tarifAdapter.
   */
  private void showTarifList() {
    bindTarifData();

    recyclerView.setAdapter(tarifAdapter);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    overridePendingTransition(R.anim.c, R.anim.d);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.a, R.anim.b);
    setContentView(R.layout.page_hasil_tarif);

    // Must be set before loadTarif, since binding and the Toast fallback use it.
    activity = this;

    loadTarif();
  }

  /**
   * A grant finishes the save the share button started; a denial or cancellation shows the
   * permission explanation.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      case writePermissionRequestCode: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          ResiUtils.saveScreenshot(getWindow(), getApplicationContext(), "Tarif - " + tarif.getEkspedisi() + " - " + tarif.getAsal() + " - " + tarif.getTujuan() + " - " + tarif.getBerat());
        } else {
          showMessage(getString(R.string.label_peringatan), getString(R.string.label_request_permission_write_disk));
        }
      }
    }
  }
}
