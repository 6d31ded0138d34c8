/*
 * Drives the shipping-rate form. The user picks a courier from a list, types origin and
 * destination text that triggers suggestion lookups, picks a suggestion to fix each place code,
 * enters a weight and submits. Suggestions come first from the local CachePlace tables and
 * otherwise from a courier-specific loader or a Volley POST to ResiUtils.tarifUrl, and
 * parseAutocomplete writes each server answer back into that cache. A rate request goes through
 * requestTarif; its success path reaches showResult, which saves a TarifRecord and opens
 * hasilTarif with the new row id, while failures fall back to a stored record through
 * tryLastResult or to a MessageDialog through showMessage. The fields selectedCourier,
 * suggestField, originCode and destinationCode hold the form state that every listener shares, and
 * initPage must run before anything else because it creates the DAOs and the history query that
 * bindViews needs.
 */
package com.calvolia.cekresitarif.page;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvolia.cekresitarif.MainActivity;
import com.calvolia.cekresitarif.adapter.HistoryAdapter2;
import com.calvolia.cekresitarif.adapter.LocationAdapter;
import com.calvolia.cekresitarif.callback.JneCityLoader;
import com.calvolia.cekresitarif.callback.JneTarifLoader;
import com.calvolia.cekresitarif.callback.PlaceLookup;
import com.calvolia.cekresitarif.callback.ResultKeyListener;
import com.calvolia.cekresitarif.callback.ResultListener;
import com.calvolia.cekresitarif.callback.TarifLookup;
import com.calvolia.cekresitarif.entity.CachePlace;
import com.calvolia.cekresitarif.entity.CachePlaceDao;
import com.calvolia.cekresitarif.entity.CachePlaceDetail;
import com.calvolia.cekresitarif.entity.CachePlaceDetailDao;
import com.calvolia.cekresitarif.entity.DaoSession;
import com.calvolia.cekresitarif.entity.PaddedText;
import com.calvolia.cekresitarif.entity.TarifDao;
import com.calvolia.cekresitarif.entity.TarifRecord;
import com.calvolia.cekresitarif.etc.MessageDialog;
import com.calvolia.cekresitarif.etc.PromptDialog;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.greenDAO.core;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.resta.cek_resta.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity but is built through its own constructor with a separate Activity, so
 * starting activities, reading strings and finding the ad view and delete button all go through
 * activity3. It implements the two result listener interfaces so it can pass itself to the courier
 * loaders as their first argument.
 */
public class CekTarifPage extends MainActivity implements View.OnClickListener,ResultListener,ResultKeyListener{
    private FragmentManager fragmentManager;
    private Activity activity3;
    private Application application;

    private AutoCompleteTextView originInput,destinationInput;
    private EditText weightInput;
    private Button submitButton;

    /**
     * Only one of these two blocks is visible at a time: courierListLayout while a courier is
     * being picked, inputLayout otherwise.
     */
    private RelativeLayout inputLayout,courierListLayout;
    private TextView titleText;
    private ScrollView scrollView;

    /**
     * Null until a courier is tapped in the list or a history entry is replayed. onClick accepts a
     * pick only while it is null, and only resetForm (also reached through handleBackPressed) sets
     * it back, so the courier can change only after a reset.
     */
    private Enum<ResiUtils.CourierCode> selectedCourier=null;
    /**
     * suggestField is "as" or "tj" for the origin or destination field and is also sent to the
     * server as "tp". The two codes stay null until a suggestion is picked. weightText is the
     * weight captured at the last submit, which onResultKey reuses for its fallback.
     */
    private String suggestField,originCode=null,destinationCode=null,weightText="";

    private TarifDao tarifDao;
    private CachePlaceDao cachePlaceDao;
    private CachePlaceDetailDao cachePlaceDetailDao;

    /**
     * Built once in initPage, newest id first, and rerun by loadHistory and deleteHistoryItem each
     * time a fresh list is needed.
     */
    private Query<TarifRecord> tarifQuery;

    private RecyclerView historyList;
    private HistoryAdapter2 historyAdapter;
    private AdView adView;
    /**
     * The queue of the latest Volley autocomplete request, kept so the next request can cancel it
     * by the "asalTujuan" tag.
     */
    private RequestQueue requestQueue;
    private View rootView;
    private FloatingActionButton deleteFab;
    /**
     * Replaced with a new adapter whenever a new suggestion list arrives, rather than refilled in
     * place.
     */
    private LocationAdapter autoCompleteAdapter;
    /**
     * The text sent to the server on the last cache miss. parseAutocomplete stores it with the
     * cached place, so a later lookup of the exact same text finds the cache.
     */
    private String pendingQuery;

    /**
     * Set by onDeleteClick and read by deleteHistoryItem; they carry the chosen record from the
     * prompt to the confirmed delete.
     */
    private Long deleteId;
    private Integer deletePosition;

    String tag="cekTarifPage";

    /**
     * Only stores its collaborators. No view, database or network work happens until initPage is
     * called.
     */
    public CekTarifPage(View rootView,Application application,Activity activity,FragmentManager fragmentManager) {
        this.rootView=rootView;
        this.application=application;
        this.activity3=activity;
        this.fragmentManager=fragmentManager;
    }

    /**
     * Stores one tariff lookup in history and returns the new row id, which showResult passes on
     * as "row". Only when exactly one existing record matches is it handed to tarifDao.delete before
     * the insert; with none or several matches nothing is handed over.
     */
    private long saveTarif(String asalc, String asalName, String tujuanc, String tujuanName, String berat, String eks, String harga1, String harga2, String json) {
        TarifRecord input;


        QueryBuilder<TarifRecord> qb = tarifDao.queryBuilder();
        // The match key is origin code, destination code, weight and courier, so the same route at
        // another weight is a separate history entry.
        qb.where(TarifDao.Properties.KodeAsal.eq(asalc),
                TarifDao.Properties.KodeTujuan.eq(tujuanc),
                TarifDao.Properties.Berat.eq(berat),
                TarifDao.Properties.Ekspedisi.eq(eks)
        );
        List<TarifRecord> found = qb.list();
        if (found.size() == 1)
            tarifDao.delete(found.get(0));
        input = new TarifRecord();

        // The timestamp is taken at save time, not from the server response.
        java.util.Date now = new java.util.Date();
        input.setKodeAsal(asalc);
        input.setKodeTujuan(tujuanc);
        // Only the display names are trimmed; the codes, weight and prices are stored as given.
        input.setAsal(asalName.trim());
        input.setTujuan(tujuanName.trim());
        input.setEkspedisi(eks);
        input.setBerat(berat);
        input.setHargaDari(harga1);
        input.setHargaSampai(harga2);
        input.setTgl(now);
        input.setJson(json);
        // greenDAO's insert returns the new row id.
        return tarifDao.insert(input);
    }

    /**
     * Replays a stored result for the same origin, destination, weight and courier. It returns
     * false only when fromError is true and either no record exists or its JSON fails to parse. In
     * every other case it returns true after scheduling either showResult or a warning dialog.
     * requestTarif relies on the false case to show its no-internet message instead.
     */
    private Boolean tryLastResult(Boolean fromError,String asalc,String tujuanc,String berat,String eks){
        QueryBuilder<TarifRecord> qb = tarifDao.queryBuilder();
        qb.where(TarifDao.Properties.KodeAsal.eq(asalc),
                TarifDao.Properties.KodeTujuan.eq(tujuanc),
                TarifDao.Properties.Berat.eq(berat),
                TarifDao.Properties.Ekspedisi.eq(eks)
        );

        final List<TarifRecord> founds = qb.list();
        if(founds.size()>0){
            Log.i(tag,"get tried last result");
            // With several matches, the first one the query returns is used.
            final TarifRecord found=founds.get(0);
            try {
                // The loading screen opens before the stored JSON is parsed. showResult later
                // checks loading.currentActivity before doing anything.
                activity3.startActivity(new Intent(activity3, loading.class));
                final JSONObject json = new JSONObject(found.getJson());
                Runnable runnable = new Runnable() {

                    @Override

                    public void run() {
                        try {
                            showResult(json,found.getJson());
                        }catch (Exception e){e.printStackTrace();}

                    }

                };

                // A Handler built without arguments posts to the current thread's Looper, so
                // showResult runs on this thread one second after the loading activity was
                // started.
                Handler handler = new Handler();

                handler.postDelayed(runnable, 1000);
            }catch (JSONException j){
                j.printStackTrace();
                // Only a caller that is not already handling an error gets a warning here. With
                // fromError true, the caller decides what to show.
                if(!fromError) {
                    showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_error_app), true, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), originCode, destinationCode, String.valueOf(weightInput.getText()), selectedCourier);
                }else{
                    return false;
                }
            }
        }else if(!fromError){
            showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_error_app), true, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), originCode, destinationCode, String.valueOf(weightInput.getText()), selectedCourier);
        }else{
            return false;
        }

        return true;
    }

    /**
     * Shows a non-cancelable MessageDialog, either at once or, when delayed is true, one second
     * later after the loading screen closes. The delayed form also writes the given names, codes,
     * weight and courier back into the form, so the inputs show what was sent. If showing the
     * dialog throws, the method calls itself in delayed form with the generic app-error text.
     */
    private void showMessage(String title,String message,Boolean delayed,final String asalName,final String tujuanName,final String asalc,final String tujuanc,final String berat,final Enum<ResiUtils.CourierCode> eks){
        if(!delayed) {
            try {
                MessageDialog msg = new MessageDialog();
                msg.setTitle(title);
                msg.setMessage(message);
                msg.setCancelable(false);
                msg.show(fragmentManager, "show msg");
            }catch (Exception e){
                e.printStackTrace();
                showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_error_app), true, asalName, tujuanName, asalc, tujuanc, berat, eks);
            }
        }else{
            Runnable runnable = new Runnable() {

                @Override

                public void run() {
                    try{
                        // If a loading screen is open, it is finished before the dialog is shown.
                        if(loading.currentActivity!=null){
                            loading.currentActivity.finish();
                        }
                        overridePendingTransition(R.anim.transition_enter,R.anim.transition_exit);
                    }catch (Exception e){e.printStackTrace();}

                    try {
                        MessageDialog msg = new MessageDialog();
                        msg.setTitle(title);
                        msg.setMessage(message);
                        msg.setCancelable(false);
                        msg.show(fragmentManager, "show msg");
                    }catch (Exception e){
                        e.printStackTrace();
                        showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_error_app), true, asalName, tujuanName, asalc, tujuanc, berat, eks);
                    }
                    // setText fires the field's TextWatcher while originCode still holds its old
                    // value, so a suggestion fetch may be scheduled. The codes are assigned right
                    // after, and showSuggestionDropdown does not open the list for a field whose
                    // code is non-null by then.
                    originInput.setText(asalName);
                    destinationInput.setText(tujuanName);

                    weightInput.setText(berat);
                    originCode=asalc;
                    destinationCode=tujuanc;

                    selectedCourier=eks;
                }

            };

            Handler handler = new Handler();

            handler.postDelayed(runnable, 1000);
        }
    }

    /**
     * Starts one rate lookup for the given place codes, display names, weight and courier. eks
     * must not be null, because the first line reads its name for tracking. When online it opens
     * the loading screen and hands off to JneTarifLoader for JNE, to TarifLookup for TIKI, or to a
     * Volley POST for every other courier. When offline it first tries a stored result and shows
     * the no-internet dialog only if none can be used.
     */
    private void requestTarif(final String asalc,final String tujuanc,final String asalName,final String tujuanName,final String berat,final Enum<ResiUtils.CourierCode> eks){
        MainActivity.getInstance().trackEvent("Cek Tarif", eks.name(), eks.name()+" - "+asalName+" - "+tujuanName+" - "+berat);
        if(ResiUtils.isOnline()) {
            activity3.startActivity(new Intent(activity3, loading.class));
            // eks is compared by identity with the enum constants. The two dedicated loaders get
            // this page and the Application.
            if(eks== ResiUtils.CourierCode.JNE){
                JneTarifLoader loader=new JneTarifLoader(this,application);
                loader.fetchRates(asalc,tujuanc,asalName,tujuanName,berat,activity3);
            }else if(eks== ResiUtils.CourierCode.TIKI){
                TarifLookup lookup=new TarifLookup(this,application);
                lookup.fetchTarif(asalc,tujuanc,asalName,tujuanName,berat,activity3);
            }else {
                StringRequest sr = new StringRequest(Request.Method.POST, ResiUtils.tarifUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(tag, "respone : " + response);
                        try {
                            JSONObject obj = new JSONObject(response);

                            // The server reports failure as a non-empty "error" string. An empty
                            // string means the body carries the "res" object that showResult
                            // reads.
                            String error = obj.getString("error");
                            if (error.equals("")) {
                                showResult(obj, response);
                            } else {
                                showMessage(activity3.getString(R.string.label_peringatan),error,true,asalName,tujuanName,asalc,tujuanc,berat,eks);
                            }
                        } catch (JSONException j) {
                            j.printStackTrace();
                            tryLastResult(false, asalc, tujuanc, berat, eks.name());
                            MainActivity.getInstance().trackException(j,"json error request tarif : "+eks.name()+" - "+asalName+" - "+tujuanName+" - "+berat,"cekTarif.java");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(tag, "error while cek tarif : " + error.getMessage());
                        // Network errors and timeouts take the same stored-result fallback.
                        // fromError is false, so a warning still appears when nothing is stored.
                        tryLastResult(false, asalc, tujuanc, berat, eks.name());
                        MainActivity.getInstance().trackException(error,"connection error request tarif : "+eks.name()+" - "+asalName+" - "+tujuanName+" - "+berat,"cekTarif.java");

                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        // getParams runs when Volley builds the request body and uses the captured
                        // method arguments, not the live form fields. tp is fixed to "ha" for a
                        // rate request, whereas autocomplete sends the field tag.
                        Map<String, String> params = ResiUtils.buildRequestParams(application);
                        params.put("asl", asalc);
                        params.put("tuj", tujuanc);
                        params.put("asl2", asalName);
                        params.put("tuj2", tujuanName);
                        params.put("brt", berat);
                        params.put("eks", eks.name());
                        params.put("tp","ha");

                        return params;
                    }
                };
                // The first attempt waits 6000 ms. Volley grows the timeout by timeout times the
                // multiplier, so the single retry waits 12000 ms before onErrorResponse fires.
                sr.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(6000, 1, 1.0f));
                // Each rate request gets its own new queue, separate from the requestQueue field
                // used for autocomplete.
                RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(activity3);
                queue.getCache().clear();
                queue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(com.android.volley.Request<?> request) {
                        request.cancel();
                        return true;
                    }
                });
                queue.add(sr);
                ResiUtils.stopWhenFinished(queue);
            }
        }else{
            // With no connection the stored result is tried first, and fromError true makes it
            // report a miss instead of showing its own warning.
            if(!tryLastResult(true,asalc,tujuanc,berat,eks.name())){
                showMessage(activity3.getString(R.string.label_peringatan),activity3.getString(R.string.label_no_internet),false,String.valueOf(originInput.getText()),String.valueOf(destinationInput.getText()),asalc,tujuanc,berat,eks);
            }
        }
    }

    /**
     * Turns a suggestion response into adapter items and caches them. A null resData does nothing.
     * A non-empty error or an empty "list" shows the no-data dialog at once. Otherwise it writes
     * one CachePlace tagged with the courier name, pendingQuery and suggestField, then one
     * CachePlaceDetail per item linked by the new row id. selectedCourier must be set, because its
     * name is read.
     */
    private void parseAutocomplete(JSONObject resData)throws JSONException {
        if(resData!=null){
            if(resData.getString("error").equals("")){
                JSONArray arr=resData.getJSONArray("list");

                if(arr.length()>0) {
                    Log.i(tag, "json autocomplete parsing");
                    CachePlace data = new CachePlace();
                    data.setName(selectedCourier.name());
                    data.setRegion(pendingQuery);
                    data.setCode(suggestField);

                    long cachePlaceId = cachePlaceDao.insert(data);

                    List<PaddedText> dataList = new ArrayList<>();
                    // Each item's "k" becomes the title, which the item click handlers later store
                    // as the place code, and "v" becomes the body. The cache keeps getPaddedBody,
                    // which the fetch methods later load back as the body.
                    for (Integer i = 0; i < arr.length(); i++) {

                        JSONObject obj = arr.getJSONObject(i);
                        PaddedText padded = new PaddedText();
                        padded.setTitle(obj.getString("k"));
                        padded.setBody(obj.getString("v"));
                        dataList.add(padded);

                        CachePlaceDetail detail = new CachePlaceDetail();
                        detail.setPlaceId(cachePlaceId);
                        detail.setLabel(padded.getTitle());
                        detail.setNote(padded.getPaddedBody());
                        cachePlaceDetailDao.insert(detail);

                        Log.i(tag, "list autocomplete asal : " + padded.getTitle() + " - " + padded.getPaddedBody());

                    }
                    Log.i(tag, "jumlah list autocomplete asal : " + dataList.size());
                    // This single adapter serves both fields. The item click handlers read the
                    // adapter of the field that was clicked.
                    autoCompleteAdapter = new LocationAdapter(rootView.getContext(), dataList);

                    showSuggestionDropdown();


                }else{
                    showMessage(activity3.getString(R.string.label_peringatan),activity3.getString(R.string.label_no_data),false,String.valueOf(originInput.getText()),String.valueOf(destinationInput.getText()),originCode,destinationCode,String.valueOf(weightInput.getText()),selectedCourier);
                }
            }else{
                showMessage(activity3.getString(R.string.label_peringatan),activity3.getString(R.string.label_no_data),false,String.valueOf(originInput.getText()),String.valueOf(destinationInput.getText()),originCode,destinationCode,String.valueOf(weightInput.getText()),selectedCourier);
            }
        }
    }

    /**
     * Acts only while loading.currentActivity is non-null, so a result that arrives with no
     * loading screen is dropped. It reads the "res" object, formats both prices, saves the record
     * and opens hasilTarif. A missing key ends in the JSONException catch, which only prints the
     * trace.
     */
    private void showResult(JSONObject obj,String rawJson){
        if(loading.currentActivity!=null) {
            Integer total = 0;
            try {

                JSONObject res = obj.getJSONObject("res");

                String asalc = res.getString("asalc");
                String tujuanc = res.getString("tujuanc");
                String asalName = res.getString("asal");
                String tujuanName = res.getString("tujuan");
                String berat = res.getString("brt");
                Double harga1d = Double.valueOf(res.getString("harga1"));
                Double harga2d = Double.valueOf(res.getString("harga2"));
                // tryLastResult and saveTarif match on eks.name(), which is upper case, so the
                // stored courier must be upper case too for a later lookup to find it.
                String eks = res.getString("eks").toString().toUpperCase();

                // Turn URL-encoded separators in place names back into spaces
                String asal = asalName.replace("+", " ").replace("%252", " ");
                String tujuan = tujuanName.replace("+", " ").replace("%252", " ");

                // This pattern allows no fraction digits, so the price is rounded to a whole
                // number (HALF_EVEN by default) and grouped in threes with the default locale's
                // separator.
                DecimalFormat priceFormat = new DecimalFormat("#,###,###");
                String harga1 = "";
                String harga2 = "";
                try {
                    harga1 = "Rp. " + priceFormat.format(harga1d);
                    harga2 = "Rp. " + priceFormat.format(harga2d);
                } catch (Exception e) {
                    e.printStackTrace();

                    // If formatting throws, the raw Double text is used and keeps its decimal
                    // part; for example, 15000.0 gives "Rp. 15000.0".
                    harga1 = "Rp. " + harga1d;
                    harga2 = "Rp. " + harga2d;
                }
                // Drop a ".0" decimal part five characters from the end; a shorter price has none
                String hargaDari="";
                String hargaSampai="";
                // For a ten-character price such as "Rp. 15,000", the two characters at indexes 3
                // and 4 are " 1", so the price stays as it is.
                if(harga1.length() >= 7 && String.valueOf(harga1.substring(harga1.length() - 7, harga1.length() - 5)).equals(".0")) {

                    hargaDari = harga1.substring(0, harga1.length() - 7) + harga1.substring(harga1.length() - 5, harga1.length());
                }else{hargaDari=harga1;}

                if(harga2.length() >= 7 && String.valueOf(harga2.substring(harga2.length() - 7, harga2.length() - 5)).equals(".0")) {
                    hargaSampai = harga2.substring(0, harga2.length() - 7) + harga2.substring(harga2.length() - 5, harga2.length());
                }else{hargaSampai=harga2;}

                // The cleaned names are stored, and rawJson is kept so tryLastResult can later
                // replay this exact response.
                long id=saveTarif(asalc, asal, tujuanc, tujuan, berat, eks, hargaDari ,hargaSampai, rawJson);


                Intent hasilPage = new Intent(activity3, hasilTarif.class);
                // Only the row id is passed, under the key "row".
                hasilPage.putExtra("row", id);

                activity3.startActivity(hasilPage);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Compares the text against CourierCode names after trimming and upper-casing, so " jne" finds
     * JNE. Returns null when no name matches.
     */
    private Enum<ResiUtils.CourierCode> findCourier(String eks){
        for (ResiUtils.CourierCode courier : ResiUtils.CourierCode.values()) {
            if(courier.name().equals(eks.toUpperCase().trim())) {
                return courier;
            }
        }
        return null;
    }

    /**
     * Finds the views and wires every listener. initPage must have created the DAOs and
     * tarifQuery first, because this calls loadHistory.
     */
    private void bindViews(){
        originInput=(AutoCompleteTextView) rootView.findViewById(R.id.txtAsal);
        destinationInput=(AutoCompleteTextView) rootView.findViewById(R.id.txtTujuan);

        titleText=(TextView) rootView.findViewById(R.id.txtTitleht);
        weightInput=(EditText) rootView.findViewById(R.id.txtBerat);

        historyList=(RecyclerView) rootView.findViewById(R.id.rc_tarif);
        scrollView=(ScrollView) rootView.findViewById(R.id.svMain);

        // The ad view and the delete button are looked up through activity3, not through rootView.
        adView = (AdView) activity3.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // A failed ad load hides the banner, so it takes no space in the layout.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        historyList.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        historyList.setLayoutManager(layoutManager);
        // historyListener is a field initializer, so it already exists when the adapter is built
        // here.
        historyAdapter=new HistoryAdapter2(historyListener,activity3);
        historyList.setAdapter(historyAdapter);

        // History is filled only after the adapter is attached. The query it runs was built in
        // initPage.
        loadHistory();

        deleteFab=(FloatingActionButton) activity3.findViewById(R.id.btnHapus);

        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDeleteMode();
            }
        });

        courierListLayout=(RelativeLayout) rootView.findViewById(R.id.relListEkspedisit);
        inputLayout=(RelativeLayout) rootView.findViewById(R.id.relInput);

        originInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    originCode=null;
                    pendingQuery=null;
                    suggestField=null;
                }
            }
        });

        destinationInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    destinationCode=null;
                    pendingQuery=null;
                    suggestField=null;
                }
            }
        });

        originInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0||s.length()!=0||destinationInput.length()!=0){

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Suggestions are fetched only for more than two non-blank characters and only
                // while no origin code is picked. Each qualifying edit posts its own one-second
                // delayed fetch and earlier posts are not removed, so typing "Band" then "Bandu"
                // runs two fetches, each reading the field text at the moment it runs.
                if(s.toString().trim().length()>2) {
                    if(originCode==null){
                        Runnable runnable = new Runnable() {

                            @Override

                            public void run() {
                                try
                                {
                                    fetchOriginSuggestions();
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                        };

                        Handler handler = new Handler();

                        handler.postDelayed(runnable, 1000);

                    }
                }else{
                    // Two or fewer characters empties the dropdown by giving the field an empty
                    // adapter.
                    List<PaddedText> dataList = new ArrayList<PaddedText>();
                    autoCompleteAdapter=new LocationAdapter(rootView.getContext(),dataList);
                    originInput.setAdapter(autoCompleteAdapter);
                }
            }
        });

        destinationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length() > 0||s.length()!=0||originInput.length()!=0){

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the origin watcher, gated on destinationCode and calling the destination
                // fetch.
                if(s.toString().trim().length()>2) {
                    if (destinationCode==null){
                        Runnable runnable = new Runnable() {

                            @Override

                            public void run() {
                                try
                                {
                                    fetchDestinationSuggestions();
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }

                        };

                        Handler handler = new Handler();

                        handler.postDelayed(runnable, 1000);
                    }
                }else{
                    List<PaddedText> dataList = new ArrayList<PaddedText>();
                    autoCompleteAdapter=new LocationAdapter(rootView.getContext(),dataList);
                    destinationInput.setAdapter(autoCompleteAdapter);
                }
            }
        });

        // Both fields start on one shared empty adapter. Later, showSuggestionDropdown and the
        // watchers swap each field's adapter separately.
        List<PaddedText> dataList = new ArrayList<PaddedText>();
        autoCompleteAdapter=new LocationAdapter(rootView.getContext(),dataList);
        originInput.setAdapter(autoCompleteAdapter);
        destinationInput.setAdapter(autoCompleteAdapter);


        originInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                // Apart from the delayed restore in showMessage, this is the only place originCode
                // gets a value, so typed text without a pick fails the submit check.
                originCode = ((PaddedText) parent.getItemAtPosition(position)).getTitle();

                originInput.dismissDropDown();
                // Moving focus to the destination field fires its focus listener, which clears
                // destinationCode.
                destinationInput.requestFocus();
                Log.i(tag,"asalc : "+originCode);

            }
        });

        destinationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                destinationCode =((PaddedText) parent.getItemAtPosition(position)).getTitle();
                destinationInput.dismissDropDown();
                // Focus then moves to the weight, so the form is filled in the order origin,
                // destination, weight.
                weightInput.requestFocus();
                Log.i(tag,"tujuanc : "+destinationCode);
            }
        });



        submitButton=(Button)rootView.findViewById(R.id.btnSubmit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in the order origin, destination, weight, and only the first
                // missing value gets an error mark; a code equal to "" counts as missing. The
                // weight is trimmed only for the check and is sent as typed. The names sent are
                // the current field texts. weightText is kept in a field because onResultKey falls
                // back with it.
                weightText=String.valueOf(weightInput.getText());
                if(originCode!=null&&!originCode.equals("")) {
                    if (destinationCode != null&&!destinationCode.equals("")){
                        if(!weightText.trim().equals("")) {
                            requestTarif(originCode, destinationCode, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), weightText, selectedCourier);
                        }else{
                            weightInput.setError(activity3.getString(R.string.label_must_filled));
                        }
                    }
                    else{
                        destinationInput.setError(activity3.getString(R.string.label_must_filled));
                    }
                }else {
                    originInput.setError(activity3.getString(R.string.label_must_filled));
                }
            }

        });

        // Each courier label sends its click to onClick, which maps the view id to a CourierCode.
        rootView.findViewById(R.id.txtJne).setOnClickListener(this);
        rootView.findViewById(R.id.txtTiki).setOnClickListener(this);
        rootView.findViewById(R.id.txtPos).setOnClickListener(this);
        rootView.findViewById(R.id.txtSicepat).setOnClickListener(this);
        rootView.findViewById(R.id.txtWahana).setOnClickListener(this);
        rootView.findViewById(R.id.txtPahala).setOnClickListener(this);
        rootView.findViewById(R.id.txtJnt).setOnClickListener(this);
        rootView.findViewById(R.id.txtNinja).setOnClickListener(this);
        rootView.findViewById(R.id.txtLion).setOnClickListener(this);
        rootView.findViewById(R.id.txtPandu).setOnClickListener(this);
        rootView.findViewById(R.id.txtRpx).setOnClickListener(this);
        rootView.findViewById(R.id.txtJet).setOnClickListener(this);
        rootView.findViewById(R.id.txtFirstLogistics).setOnClickListener(this);
        rootView.findViewById(R.id.txtIndahCargo).setOnClickListener(this);
        rootView.findViewById(R.id.txtEsl).setOnClickListener(this);
        rootView.findViewById(R.id.txtDakota).setOnClickListener(this);
        rootView.findViewById(R.id.txtsapexpress).setOnClickListener(this);
        rootView.findViewById(R.id.txtRex).setOnClickListener(this);
        rootView.findViewById(R.id.txtNex).setOnClickListener(this);
        rootView.findViewById(R.id.txtNcsExpress).setOnClickListener(this);
        rootView.findViewById(R.id.txtNss).setOnClickListener(this);
        rootView.findViewById(R.id.txtPcpExpress).setOnClickListener(this);
        rootView.findViewById(R.id.txtIjx).setOnClickListener(this);
        rootView.findViewById(R.id.txtRosalia).setOnClickListener(this);
        rootView.findViewById(R.id.txtHeronaExpress).setOnClickListener(this);
        rootView.findViewById(R.id.txtElteha).setOnClickListener(this);
        rootView.findViewById(R.id.txtTikindo).setOnClickListener(this);

        // While no courier is chosen, tapping a place field shows the courier list first and
        // records in suggestField which field to return to.
        rootView.findViewById(R.id.txtAsal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectedCourier==null){
                    suggestField="as";
                    showCourierList();
                }
            }
        });

        // These focus listeners replace the ones set above, so they drop the picked code too.
        rootView.findViewById(R.id.txtAsal).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    originCode=null;
                    if(selectedCourier==null) {
                        suggestField = "as";
                        showCourierList();
                    }
                }
            }
        });

        rootView.findViewById(R.id.txtTujuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(selectedCourier==null) {
                    suggestField = "tj";
                    showCourierList();
                }
            }
        });

        rootView.findViewById(R.id.txtTujuan).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    destinationCode=null;
                    if(selectedCourier==null) {
                        suggestField = "tj";
                        showCourierList();
                    }
                }
            }
        });
    }

    /**
     * tarifQuery is created in initPage, so this must not run before it.
     */
    private void loadHistory(){
        // Reruns the query each time, so the adapter gets a fresh list that reflects inserts and
        // deletes.
        List<TarifRecord> tarifs = tarifQuery.list();

        historyAdapter.setItems(tarifs);
    }

    /**
     * Looks up cached suggestions for the exact current origin text, the selected courier and the
     * "as" tag, and does nothing when no courier is chosen. A hit flattens the details of every
     * matching place into one list. A miss records the text in pendingQuery and asks the server.
     */
    private void fetchOriginSuggestions(){
        if(selectedCourier!=null) {
            QueryBuilder<CachePlace> qb = cachePlaceDao.queryBuilder();
            qb.where(CachePlaceDao.Properties.kota.eq(String.valueOf(originInput.getText())),
                    CachePlaceDao.Properties.ekspedisi.eq(selectedCourier.name()),
                    CachePlaceDao.Properties.tipe.eq("as")
            );
            List<CachePlace> found = qb.list();
            // suggestField is set on a hit too, because showSuggestionDropdown and
            // parseAutocomplete read it to choose the field.
            suggestField="as";

            if (found.size() > 0) {
                Log.i(tag, "get asal from db");

                List<PaddedText> dataList = new ArrayList<>();
                for (CachePlace place:found){
                    for (CachePlaceDetail detail:place.getDetails()){
                        PaddedText padded=new PaddedText();
                        padded.setTitle(detail.getLabel());
                        padded.setBody(detail.getNote());
                        dataList.add(padded);

                        Log.i(tag,"set kv asal : "+detail.getLabel()+" - "+detail.getNote());
                    }
                }
                autoCompleteAdapter = new LocationAdapter(rootView.getContext(), dataList);
                showSuggestionDropdown();
            }else {
                Log.i(tag, "get asal from inet");
                RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(activity3);
                queue.getCache().clear();
                queue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(com.android.volley.Request<?> request) {
                        request.cancel();
                        return true;
                    }
                });
                queue.stop();
                // pendingQuery is set before the server call so that parseAutocomplete stores the
                // answer under this text.
                pendingQuery=String.valueOf(originInput.getText());
                fetchSuggestionsFromServer();
            }
        }
    }

    /**
     * Same as fetchOriginSuggestions, but keyed on the destination text and the "tj" tag, and
     * without the logging.
     */
    private void fetchDestinationSuggestions(){
        if(selectedCourier!=null) {
            QueryBuilder<CachePlace> qb = cachePlaceDao.queryBuilder();
            qb.where(CachePlaceDao.Properties.kota.eq(String.valueOf(destinationInput.getText())),
                    CachePlaceDao.Properties.ekspedisi.eq(selectedCourier.name()),
                    CachePlaceDao.Properties.tipe.eq("tj")
            );
            List<CachePlace> found = qb.list();
            suggestField="tj";
            if (found.size() > 0) {
                List<PaddedText> dataList = new ArrayList<>();
                for (CachePlace place:found){
                    for (CachePlaceDetail detail:place.getDetails()){
                        PaddedText padded=new PaddedText();
                        padded.setTitle(detail.getLabel());
                        padded.setBody(detail.getNote());
                        dataList.add(padded);
                    }
                }
                autoCompleteAdapter = new LocationAdapter(rootView.getContext(), dataList);

                showSuggestionDropdown();
            }else {
                pendingQuery=String.valueOf(destinationInput.getText());
                RequestQueue queue = com.android.volley.toolbox.Volley.newRequestQueue(activity3);
                queue.getCache().clear();
                queue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(com.android.volley.Request<?> request) {
                        request.cancel();
                        return true;
                    }
                });
                queue.stop();
                fetchSuggestionsFromServer();
            }
        }
    }

    /**
     * Sends both field texts and suggestField to the courier's source: JneCityLoader for JNE,
     * PlaceLookup for TIKI, or otherwise a tagged Volley POST. When offline it shows the
     * no-internet dialog at once. selectedCourier must be set, because the Volley branch reads its
     * name in getParams.
     */
    private void fetchSuggestionsFromServer(){
        if(ResiUtils.isOnline()) {
            if(selectedCourier== ResiUtils.CourierCode.JNE){
                JneCityLoader loader=new JneCityLoader(this,application);
                loader.loadOptions(String.valueOf(originInput.getText()),String.valueOf(destinationInput.getText()),suggestField,activity3);
            }else if(selectedCourier== ResiUtils.CourierCode.TIKI){
                PlaceLookup lookup=new PlaceLookup(this,application);
                lookup.fetchPlaces(String.valueOf(originInput.getText()),String.valueOf(destinationInput.getText()),suggestField,activity3);
            }else {
                // Cancelling by tag on the previous queue stops delivery of a suggestion request
                // still in flight, so an older answer cannot reach parseAutocomplete after a newer
                // request was sent.
                if (requestQueue != null)
                    requestQueue.cancelAll("asalTujuan");
                StringRequest sr = new StringRequest(Request.Method.POST, ResiUtils.tarifUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(tag, "respone : " + response);
                        try {
                            JSONObject obj = new JSONObject(response);

                            parseAutocomplete(obj);
                        } catch (JSONException j) {
                            j.printStackTrace();
                            // Unlike the rate path, a broken suggestion response shows the no-data
                            // dialog at once instead of trying any stored data.
                            showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_no_data), false, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), originCode, destinationCode, String.valueOf(weightInput.getText()), selectedCourier);
                            MainActivity.getInstance().trackException(j, "json error request autocomplete : " + selectedCourier + " - " + originInput.getText() + " - " + destinationInput.getText() + " - " + weightInput.getText(), "cekTarif.java");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(tag, "error while cek tarif : " + error.getMessage());
                        showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_no_data), false, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), originCode, destinationCode, String.valueOf(weightInput.getText()), selectedCourier);
                        MainActivity.getInstance().trackException(error, "connection error request autocomplete : " + selectedCourier + " - " + originInput.getText() + " - " + destinationInput.getText() + " - " + weightInput.getText(), "cekTarif.java");
                    }
                }
                ) {
                    @Override
                    protected Map<String, String> getParams() {
                        // Here getParams reads the live field texts when Volley builds the body,
                        // so any edit made before sending is included.
                        Map<String, String> params = ResiUtils.buildRequestParams(application);
                        params.put("asl", String.valueOf(originInput.getText()));
                        params.put("tuj", String.valueOf(destinationInput.getText()));
                        params.put("tp", suggestField);
                        params.put("eks", selectedCourier.name());

                        return params;
                    }
                };
                sr.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(6000, 1, 1.0f));
                sr.setTag("asalTujuan");
                // The new queue replaces the field so that the next call can cancel this request
                // by its tag.
                requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity3);
                requestQueue.getCache().clear();
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(com.android.volley.Request<?> request) {
                        request.cancel();
                        return true;
                    }
                });
                requestQueue.add(sr);
                ResiUtils.stopWhenFinished(requestQueue);
            }
        }else{
            showMessage(activity3.getString(R.string.label_peringatan),activity3.getString(R.string.label_no_internet),false,String.valueOf(originInput.getText()),String.valueOf(destinationInput.getText()),originCode,destinationCode,String.valueOf(weightInput.getText()),selectedCourier);
        }
    }

    /**
     * Attaches the current adapter to the field named by suggestField and opens its dropdown, but
     * only while that field has no picked code, so a late answer cannot reopen a list after a
     * pick. suggestField must be non-null here, because equals is called on it.
     */
    private void showSuggestionDropdown(){
        if(suggestField.equals("as")){
            if(originCode==null) {
                Log.i(tag, "show autocomplete asal");
                originInput.setAdapter(autoCompleteAdapter);
                autoCompleteAdapter.notifyDataSetChanged();
                originInput.showDropDown();
            }
        }else if(suggestField.equals("tj")){
            if(destinationCode==null) {
                Log.i(tag, "show autocomplete tujuan");
                destinationInput.setAdapter(autoCompleteAdapter);
                autoCompleteAdapter.notifyDataSetChanged();
                destinationInput.showDropDown();
            }
        }
    }

    /**
     * Acts only when the activity title equals the rate-check title. The button's tag records the
     * mode: if it is not label_delete_finish, the adapter enters delete mode and the icon and tag
     * switch to the close state; otherwise both switch back. The button must carry a non-null tag,
     * because equals is called on it.
     */
    private void toggleDeleteMode(){
        if(activity3.getTitle().equals(rootView.getContext().getString(R.string.title_cek_tarif))) {
            Log.w(tag, "trigger hapus clicked");
            if (!deleteFab.getTag().equals(activity3.getString(R.string.label_delete_finish))) {
                deleteFab.setImageResource(R.drawable.ic_close);
                deleteFab.setTag(activity3.getString(R.string.label_delete_finish));

                historyAdapter.showDeleteMode();
                Log.w(tag, "show option delete");
            } else {
                deleteFab.setImageResource(R.drawable.ic_hapus_white);
                deleteFab.setTag(activity3.getString(R.string.label_delete));
                historyAdapter.hideDeleteMode();
                Log.w(tag, "hide option delete");
            }
        }
    }

    private void resetForm(){
        // Clearing the texts runs both TextWatchers with empty text, which installs empty
        // adapters. The codes and the courier are nulled afterwards.
        originInput.setText("");
        destinationInput.setText("");
        weightInput.setText("");
        titleText.setText(activity3.getString(R.string.title_cek_tarif));
        originInput.setHint(activity3.getString(R.string.label_asal));
        destinationInput.setHint(activity3.getString(R.string.label_tujuan));
        inputLayout.setVisibility(View.VISIBLE);
        courierListLayout.setVisibility(View.GONE);
        selectedCourier=null;
        originCode=null;
        destinationCode=null;

        originInput.clearFocus();
        destinationInput.clearFocus();
    }

    /**
     * Swaps the input block for the courier list, scrolls to the top with an immediate jump, a
     * page scroll upward and a smooth scroll to zero, and reports a "Cek Tarif" screen view.
     */
    private void showCourierList(){
        courierListLayout.setVisibility(View.VISIBLE);
        inputLayout.setVisibility(View.GONE);

        scrollView.scrollTo(0, 0);
        scrollView.pageScroll(View.FOCUS_UP);
        scrollView.smoothScrollTo(0, 0);
        MainActivity.getInstance().trackScreen("Cek Tarif");
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            Log.i(tag, "success showed as : " + result);
            parseAutocomplete(result);
        } catch (JSONException e) {
            e.printStackTrace();
            showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_error_app), true, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), originCode, destinationCode, String.valueOf(weightInput.getText()), selectedCourier);
            MainActivity.getInstance().trackException(e,"json error request autocomplete : "+selectedCourier+" - "+originInput.getText()+" - "+ destinationInput.getText()+" - "+weightInput.getText(),"cekTarif.java");

        }
    }

    @Override
    public void onResultKey(JSONObject result, String rawJson) {
        if(result!=null && rawJson!=null){
            Log.i(tag, "respone from scrapt : " + rawJson);

            try {
                String error =result.getString("error");
                if(error!=null) {
                    // An empty "error" means success and goes to showResult. Any other text
                    // becomes the dialog message once the loading screen closes.
                    if (error.equals("")) {
                        showResult(result, rawJson);
                    } else {
                        showMessage(activity3.getString(R.string.label_peringatan), error, true, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), originCode, destinationCode, String.valueOf(weightInput.getText()), selectedCourier);
                    }
                }else{
                    showMessage(activity3.getString(R.string.label_peringatan), activity3.getString(R.string.label_error_app), true, String.valueOf(originInput.getText()), String.valueOf(destinationInput.getText()), originCode, destinationCode, String.valueOf(weightInput.getText()), selectedCourier);
                }
            } catch (JSONException j) {
                j.printStackTrace();
                tryLastResult(false, originCode, destinationCode, weightText, selectedCourier.name());
                MainActivity.getInstance().trackException(j,"json error request tarif : "+selectedCourier+" - "+originInput.getText()+" - "+ destinationInput.getText()+" - "+weightInput.getText(),"cekTarif.java");

            }
        }else{

            tryLastResult(false,originCode,destinationCode,weightText,selectedCourier.name());
        }
    }

    /**
     * Must run once before the page is used. application must be a core instance, because it is
     * cast to reach the DaoSession. The DAOs and the newest-first history query are created before
     * bindViews, which needs both.
     */
    public void initPage() {
        DaoSession daoSession = ((core) application).getDatabase();
        tarifDao = daoSession.getTarifDao();
        cachePlaceDao = daoSession.getCachePlaceDao();
        cachePlaceDetailDao = daoSession.getCachePlaceDetailDao();


        tarifQuery = tarifDao.queryBuilder().orderDesc(TarifDao.Properties.Id).build();

        bindViews();
    }

    /**
     * Resets the form and re-reads history, so a record that showResult saved before opening
     * hasilTarif appears when this page resumes.
     */
    public void onPageResume(){
        resetForm();
        loadHistory();
    }

    /**
     * Deletes the record chosen in onDeleteClick, using the id and position stored there, and
     * gives the adapter the fresh list together with that position. It has to run after
     * onDeleteClick.
     */
    public void deleteHistoryItem(){
        tarifDao.deleteByKey(deleteId);

        List<TarifRecord> tarifs = tarifQuery.list();
        historyAdapter.setItemsAt(deletePosition,tarifs);
    }

    /**
     * Returns false when a courier was selected and the form was reset to the courier-free state,
     * and true when nothing was changed.
     */
    public boolean handleBackPressed(){
        boolean result=true;
        if(selectedCourier!=null){
            resetForm();
            result=false;
        }

        return result;
    }

    private HistoryAdapter2.HistoryClickListener historyListener=new HistoryAdapter2.HistoryClickListener() {
        @Override
        public void onItemClick(int position) {
            TarifRecord tarif = historyAdapter.getItem(position);
            Log.w(tag, "trigger asal tujuan : " + tarif.getAsal() + " - " + tarif.getTujuan() + " - " + tarif.getBerat()+" - "+tarif.getEkspedisi());

            // The stored courier text is mapped back through findCourier and becomes the selected
            // courier. The form's place codes are left as they are.
            selectedCourier = findCourier(tarif.getEkspedisi());

            // Replays the request with the stored codes, names and weight, so it goes over the
            // network again and, on success, saves a fresh record.
            requestTarif(tarif.getKodeAsal(), tarif.getKodeTujuan(), tarif.getAsal(), tarif.getTujuan(), tarif.getBerat(), selectedCourier);

        }

        @Override
        public void onDeleteClick(Long id,int position) {
            Log.w(tag, "trigger hapus history : " + id);
            deleteId = id;
            deletePosition = position;
            // The record is loaded only to build the prompt text. The delete itself waits for
            // deleteHistoryItem.
            TarifRecord tarif=tarifDao.load(id);
            String asaltujuan = tarif.getAsal() + " - " + tarif.getTujuan() + " - " + tarif.getBerat()+" - "+tarif.getEkspedisi();

            PromptDialog msg = new PromptDialog();
            msg.setTitle(activity3.getString(R.string.label_delete));
            msg.setMessage(activity3.getString(R.string.label_delete_promp)+" "+asaltujuan+"?");

            msg.setCancelable(false);
            msg.show(fragmentManager,"tes");
        }
    };

    @Override
    public void onClick(View v) {
        // Accepts a courier pick only while none is selected. A view id outside the switch leaves
        // selectedCourier null and changes nothing. After a pick, the title and both hints gain
        // the courier name, the input block comes back, and the field named by suggestField gets
        // focus and the soft keyboard. The place field listeners set suggestField to "as" or "tj"
        // before the list was shown.
        if(selectedCourier==null) {
            switch (v.getId()) {
                case R.id.txtJne:
                    selectedCourier = ResiUtils.CourierCode.JNE;
                    break;
                case R.id.txtTiki:
                    selectedCourier = ResiUtils.CourierCode.TIKI;
                    break;
                case R.id.txtPos:
                    selectedCourier = ResiUtils.CourierCode.POS;
                    break;
                case R.id.txtSicepat:
                    selectedCourier = ResiUtils.CourierCode.SICEPAT;
                    break;
                case R.id.txtWahana:
                    selectedCourier = ResiUtils.CourierCode.WAHANA;
                    break;
                case R.id.txtJnt:
                    selectedCourier = ResiUtils.CourierCode.JNT;
                    break;
                case R.id.txtPahala:
                    selectedCourier = ResiUtils.CourierCode.PAHALA;
                    break;
                case R.id.txtNinja:
                    selectedCourier = ResiUtils.CourierCode.NINJA;
                    break;
                case R.id.txtLion:
                    selectedCourier = ResiUtils.CourierCode.LIONPARCEL;
                    break;
                case R.id.txtPandu:
                    selectedCourier = ResiUtils.CourierCode.PANDU;
                    break;
                case R.id.txtRpx:
                    selectedCourier = ResiUtils.CourierCode.RPX;
                    break;
                case R.id.txtJet:
                    selectedCourier = ResiUtils.CourierCode.JET;
                    break;
                case R.id.txtFirstLogistics:
                    selectedCourier = ResiUtils.CourierCode.FIRST;
                    break;
                case R.id.txtIndahCargo:
                    selectedCourier = ResiUtils.CourierCode.INDAH;
                    break;
                case R.id.txtEsl:
                    selectedCourier = ResiUtils.CourierCode.ESL;
                    break;
                case R.id.txtDakota:
                    selectedCourier = ResiUtils.CourierCode.DAKOTA;
                    break;
                case R.id.txtsapexpress:
                    selectedCourier = ResiUtils.CourierCode.SAP;
                    break;
                case R.id.txtRex:
                    selectedCourier = ResiUtils.CourierCode.REX;
                    break;
                case R.id.txtNex:
                    selectedCourier = ResiUtils.CourierCode.NEX;
                    break;
                case R.id.txtNcsExpress:
                    selectedCourier = ResiUtils.CourierCode.NCS;
                    break;
                case R.id.txtNss:
                    selectedCourier = ResiUtils.CourierCode.NSS;
                    break;
                case R.id.txtPcpExpress:
                    selectedCourier = ResiUtils.CourierCode.PCP;
                    break;
                case R.id.txtIjx:
                    selectedCourier = ResiUtils.CourierCode.IJX;
                    break;
                case R.id.txtRosalia:
                    selectedCourier = ResiUtils.CourierCode.ROSALIA;
                    break;
                case R.id.txtHeronaExpress:
                    selectedCourier = ResiUtils.CourierCode.HERONA;
                    break;
                case R.id.txtElteha:
                    selectedCourier = ResiUtils.CourierCode.ELTEHA;
                    break;
                case R.id.txtTikindo:
                    selectedCourier = ResiUtils.CourierCode.TIKINDO;
                    break;
            }
            if (selectedCourier != null) {
                titleText.setText(activity3.getString(R.string.title_cek_tarif) + " " + selectedCourier.name());
                originInput.setHint(activity3.getString(R.string.label_asal) + " " + selectedCourier.name());
                destinationInput.setHint(activity3.getString(R.string.label_tujuan) + " " + selectedCourier.name());
                inputLayout.setVisibility(View.VISIBLE);
                courierListLayout.setVisibility(View.GONE);

                if (suggestField.equals("as")) {
                    originInput.requestFocus();
                    ((InputMethodManager) activity3.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(originInput, InputMethodManager.SHOW_IMPLICIT);
                } else if(suggestField.equals("tj")) {
                    destinationInput.requestFocus();
                    ((InputMethodManager) activity3.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(destinationInput, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }
}
