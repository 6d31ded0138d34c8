/*
 * Shows one saved parcel-tracking record. The "row" extra picks the record from the DAO, and its
 * stored JSON answer is split into a header, a details list and a checkpoint list behind two tabs.
 * onCreate sets activity before loadResi, because binding passes activity to
 * ResiUtils.getCourierOffice. Each tab switch reruns bindResiData, so both adapters are rebuilt
 * from the JSON every time. Sharing saves a screenshot and asks for storage permission first on
 * Android 6.0 and later. A grant then finishes the save in onRequestPermissionsResult.
 */
package com.calvolia.cekresitarif.page;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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

import com.calvolia.cekresitarif.adapter.InfoAdapter;
import com.calvolia.cekresitarif.adapter.TrackingAdapter;
import com.calvolia.cekresitarif.entity.KeyValue;
import com.calvolia.cekresitarif.entity.ResiDao;
import com.calvolia.cekresitarif.entity.ResiRecord;
import com.calvolia.cekresitarif.entity.ShippingDetail;
import com.calvolia.cekresitarif.etc.MessageDialog;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.greenDAO.core;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class hasilResi extends AppCompatActivity {
  ResiDao resiDao;
  ResiRecord resi;
  TextView courierText, resiText, statusText, senderText, receiverText, shareButton;
  RecyclerView recyclerView;
  TabLayout tabLayout;
  ImageView backButton;

  InfoAdapter detailAdapter;
  TrackingAdapter trackingAdapter;
  Activity activity;
  /**
   * Initialised with a literal, so it is a compile-time constant and can serve as the case label
   * in onRequestPermissionsResult.
   */
  private final int writePermissionRequestCode = 1;

  /**
   * tracking shows the checkpoint list, detail the key/value list.
   */
  enum ResultTab {tracking, detail}

  /**
   * Rebinds the record before choosing an adapter. If the tracking adapter reports one item or
   * fewer, the tab indicator moves to position 1 and the details are shown instead of an almost
   * empty checkpoint list.
   */
  private void showTab(ResultTab tab) {
    bindResiData();
    // A stored answer that can't be read leaves no adapters, and no rows to show.
    if (trackingAdapter == null)
      return;

    if (tab == ResultTab.tracking) {
      if (trackingAdapter.getItemCount() > 1)
        recyclerView.setAdapter(trackingAdapter);
      else {
        tabLayout.setScrollPosition(1, 0, true);
        recyclerView.setAdapter(detailAdapter);
      }
    } else if (tab == ResultTab.detail) {
      recyclerView.setAdapter(detailAdapter);
    }
  }

  /**
   * If showing the dialog throws, the message falls back to a long Toast, which is skipped when
   * msg is null.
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
   * getLong returns 0 when "row" is absent, and that id is passed to load unchanged.
   */
  private void loadResi() {
    Bundle extras = getIntent().getExtras();

    // The Application must be an instance of core, which holds the database; otherwise the cast
    // throws.
    resiDao = ((core)getApplication()).getDatabase().getResiDao();
    resi = resiDao.load(extras.getLong("row"));

    initViews();
  }

  /**
   * Every view field is assigned before the closing showTab call, which reads them all.
   */
  private void initViews() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    shareButton = (TextView) findViewById(R.id.btnShare);

    setSupportActionBar(toolbar);

    courierText = (TextView) findViewById(R.id.txtEkspedisi);
    resiText = (TextView) findViewById(R.id.txtResi);
    statusText = (TextView) findViewById(R.id.txtStatus);
    senderText = (TextView) findViewById(R.id.txtPengirim);
    receiverText = (TextView) findViewById(R.id.txtPenerima);
    backButton = (ImageView)  findViewById(R.id.imgBack);
    tabLayout = (TabLayout) findViewById(R.id.oTab);

    recyclerView = (RecyclerView) findViewById(R.id.rc);
    recyclerView.setHasFixedSize(true);

    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        // Tabs are told apart by their text: only the one labelled label_detail_tracking shows
        // checkpoints, and any other tab shows details.
        if (tab.getText().equals(getString(R.string.label_detail_tracking)))
          showTab(ResultTab.tracking);
        else
          showTab(ResultTab.detail);
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {

      }
    });

    shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Below Android 6.0 storage permission is granted at install, so the save runs at once;
        // from 6.0 on it is checked at run time.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (hasWritePermission())
            ResiUtils.saveScreenshot(getWindow(), getApplicationContext(), "Resi - " + resi.getEkspedisi() + " - " + resi.getResi());
          else
            requestWritePermission();
        } else {
          ResiUtils.saveScreenshot(getWindow(), getApplicationContext(), "Resi - " + resi.getEkspedisi() + " - " + resi.getResi());
        }
      }
    });

    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
        // Exit animation c/d, the same one onBackPressed uses, pairs with the a/b entry animation
        // set in onCreate.
        overridePendingTransition(R.anim.c, R.anim.d);
      }
    });

    // show tracking first
    showTab(ResultTab.tracking);
  }

  private boolean hasWritePermission() {
    int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

    return  permissionCheck == PackageManager.PERMISSION_GRANTED;
  }

  private void requestWritePermission() {
    // When this check returns true, the explanation message is shown as the request is made.
    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      showMessage(getString(R.string.label_peringatan), getString(R.string.label_request_permission_write_disk));
    }
    ActivityCompat.requestPermissions(this,
        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
        writePermissionRequestCode);
  }

  /**
   * Header text is set before the JSON is read, so a bad stored answer still shows the number and
   * courier. The adapters are then left unset on a first bind, or unchanged from an earlier one.
   * The outer catch takes any other exception, such as a null record or courier name.
   */
  private void bindResiData() {
    try {
      resiText.setText(resi.getResi());
      courierText.setText(resi.getEkspedisi().toUpperCase());

      try {
        // Expected shape: {"res": {asal, tujuan, status, det: [{k, v}], trc: [{stat, tgl, ket,
        // bln, jam}]}}; any missing key throws JSONException.
        JSONObject o = new JSONObject(resi.getJson());
        JSONObject res = o.getJSONObject("res");

        senderText.setText(res.getString("asal"));
        receiverText.setText(res.getString("tujuan"));
        statusText.setText(res.getString("status"));

        JSONArray infos = res.getJSONArray("det");
        JSONArray tracks = res.getJSONArray("trc");

        List<KeyValue> infoList = new ArrayList<KeyValue>();
        List<ShippingDetail> trackingList = new ArrayList<ShippingDetail>();

        for (Integer i = 0; i < infos.length(); i++) {
          JSONObject info = infos.getJSONObject(i);
          KeyValue kv = new KeyValue();

          kv.setName(info.getString("k"));
          kv.setValue(info.getString("v"));
          infoList.add(kv);
        }

        // add courier info
        KeyValue trackingInfo = new KeyValue();
        trackingInfo.setName("INFO");
        trackingInfo.setValue(ResiUtils.getCourierOffice(resi.getEkspedisi().toUpperCase(), activity));
        infoList.add(trackingInfo);

        KeyValue trackingAds = new KeyValue();
        trackingAds.setName("ADS");
        trackingAds.setValue("ADS");
        infoList.add(trackingAds);

        for (Integer i = 0; i < tracks.length(); i++) {
          JSONObject info = tracks.getJSONObject(i);

          // Checkpoint fields go into setters by position: stat→code, tgl→service, ket→name,
          // bln→estimate, jam→note.
          ShippingDetail det = new ShippingDetail();
          det.setCode(info.getString("stat"));
          det.setService(info.getString("tgl"));
          det.setName(info.getString("ket"));
          det.setEstimate(info.getString("bln"));
          det.setNote(info.getString("jam"));

          trackingList.add(det);
        }

        // add kantor
        ShippingDetail info = new ShippingDetail();
        info.setName(ResiUtils.getCourierOffice(resi.getEkspedisi().toUpperCase(), activity));
        info.setService("INFO");
        info.setEstimate("INFO");
        info.setNote("INFO");
        info.setCode("INFO");

        trackingList.add(info);

        // add ads
        info = new ShippingDetail();
        info.setName(ResiUtils.getCourierOffice(resi.getEkspedisi().toUpperCase(), activity));
        info.setService("ADS");
        info.setEstimate("ADS");
        info.setNote("ADS");
        info.setCode("ADS");

        trackingList.add(info);

        // Adapters are assigned only after every row has parsed, so a failure part-way never
        // installs a half-filled list.
        detailAdapter = new InfoAdapter(this);
        trackingAdapter = new TrackingAdapter(this);

        detailAdapter.setItems(infoList);
        trackingAdapter.setItems(trackingList);

      } catch (JSONException e) {
        e.printStackTrace();

      }
    } catch (Exception err) {
      err.printStackTrace();
    }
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
    setContentView(R.layout.page_hasil_resi);

    // Must be set before loadResi: binding passes it to getCourierOffice, and the Toast fallback
    // in showMessage uses it.
    activity = this;

    loadResi();
  }

  /**
   * A grant saves the same screenshot the share button would have saved; a denial or a cancelled
   * request shows the permission explanation.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         String permissions[], int[] grantResults) {
    switch (requestCode) {
      case writePermissionRequestCode: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
            && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          ResiUtils.saveScreenshot(getWindow(), getApplicationContext(), "Resi - " + resi.getEkspedisi() + " - " + resi.getResi());
        } else {
          showMessage(getString(R.string.label_peringatan), getString(R.string.label_request_permission_write_disk));
        }
      }
    }
  }

}
