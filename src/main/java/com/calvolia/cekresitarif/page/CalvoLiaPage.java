/*
 * Runs the tracking-number lookup screen inside a layout it is handed. Typing more than five
 * characters swaps the history list for up to nine courier buttons guessed from the number's
 * length and format, and pressing one sends the number and courier code to calvoLia. calvoLia
 * hands TIKI, JNE and JNE2 numbers to helper classes that receive this page as their
 * ResultFullListener, and posts every other code to ResiUtils.resiUrl through Volley; a good reply
 * goes through handleResponse, which stores a ResiRecord with saveResi and opens hasilResi with
 * its row id. When offline or when a reply fails, showSavedResi replays the JSON already stored
 * for that number. The history RecyclerView and the input's suggestion dropdown both read the
 * resiList query through refreshLists, and initPage must run after the constructor before any
 * other call.
 */
package com.calvolia.cekresitarif.page;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calvolia.cekresitarif.MainActivity;
import com.calvolia.cekresitarif.adapter.HistoryAdapter;
import com.calvolia.cekresitarif.adapter.HistoryListAdapter;
import com.calvolia.cekresitarif.callback.JneTracker;
import com.calvolia.cekresitarif.callback.ResultFullListener;
import com.calvolia.cekresitarif.callback.ResiScraper;
import com.calvolia.cekresitarif.callback.TikiTracker;
import com.calvolia.cekresitarif.entity.PaddedText;
import com.calvolia.cekresitarif.entity.ResiDao;
import com.calvolia.cekresitarif.entity.ResiRecord;
import com.calvolia.cekresitarif.etc.MessageDialog;
import com.calvolia.cekresitarif.etc.PromptDialog;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.etc.scan_barcode.BarcodeCaptureActivity;
import com.calvolia.cekresitarif.greenDAO.core;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.greendao.query.Query;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although it extends MainActivity, it is built with a plain constructor and drives views found in
 * rootView and activity2. The unqualified getInstance() analytics calls and
 * overridePendingTransition come from the MainActivity side of the hierarchy. As a
 * ResultFullListener it gets results from the helper trackers through onResultFull.
 */
public class CalvoLiaPage extends MainActivity implements ResultFullListener {
    private Application application;
    private ImageView barcodeImage;
    private View rootView;
    /**
     * Host activity used for strings, for starting the loading, result and scanner screens, and
     * for finding the ad view and delete button.
     */
    private Activity activity2;
    private AutoCompleteTextView resiInput;
    private Button calvoLiaButton, ekspedisiButton1, ekspedisiButton2, ekspedisiButton3, ekspedisiButton4, ekspedisiButton5, ekspedisiButton6,
            ekspedisiButton7, ekspedisiButton8, ekspedisiButton9;
    private RecyclerView resiRecycler;
    /**
     * The latest courier guess; index i backs button i+1. It is replaced on every text change past
     * five characters and stays null until the first one.
     */
    private List<PaddedText> ekspedisiList;
    private FloatingActionButton deleteFab;
    private RelativeLayout ekspedisiLayout;


    /**
     * History list adapter; rows call back into itemListener for clicks and delete requests.
     */
    HistoryAdapter resiListAdapter;
    /**
     * Built once in initPage, ordered by Id descending, so the newest saved lookup comes first;
     * each list() call re-runs it against the database.
     */
    private Query<ResiRecord> resiList;
    private ResiDao resiDao;
    /**
     * Dropdown suggestions for resiInput; it is given the same item list as resiListAdapter on
     * every refresh.
     */
    private HistoryListAdapter suggestAdapter;
    String logTag = "calvoLiaPage";
    /**
     * These hold the pending delete between onDelete and deleteSelectedResi. Both are null
     * until an item delete is requested.
     */
    private Long deleteId;
    private Integer deletePosition;
    private FragmentManager fragmentManager;
    private AdView adView;
    /**
     * Request code passed to startActivityForResult for the barcode scanner. Because activity2
     * starts the scanner, the result is delivered to activity2's onActivityResult, not to this
     * object.
     */
    final int barcodeRequestCode = 991;


    /**
     * A row click re-runs the lookup with the stored number and courier; a delete request stages
     * the row and asks for confirmation.
     */
    HistoryAdapter.OnItemActionListener itemListener = new HistoryAdapter.OnItemActionListener() {
        @Override
        public void onItemClick(int pTrackPosition) {
            // The position comes from the adapter, so it indexes the adapter's current item list.
            ResiRecord record = resiListAdapter.getItem(pTrackPosition);
            Log.w(logTag, "trigger resi : " + record.getResi());
            // The stored ekspedisi code is reused, so the courier buttons are skipped and calvoLia
            // dispatches straight to that courier's branch.
            calvoLia(record.getResi(), record.getEkspedisi());

        }

        @Override
        public void onDelete(Long pId, int pTrackPosition) {
            Log.w(logTag, "trigger hapus resi : " + pId);
            // Stored before the dialog is shown so that deleteSelectedResi, which takes no
            // arguments, can act on this row and list position later.
            deleteId = pId;
            deletePosition = pTrackPosition;
            // The record is loaded only to put its number into the confirmation text.
            ResiRecord record = resiDao.load(pId);
            String resi = record.getResi();
            PromptDialog promptDialog = new PromptDialog();
            promptDialog.setTitle(activity2.getString(R.string.label_delete));
            promptDialog.setMessage(activity2.getString(R.string.label_delete_promp) + " " + resi + "?");
            // Not cancelable, so the dialog can only be left through its own buttons.
            promptDialog.setCancelable(false);
            promptDialog.show(fragmentManager, "tes");

        }
    };

    /**
     * Switches the screen between the courier picker and the history list as the user types.
     */
    TextWatcher inputWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The cut is more than five characters: "12345" keeps the history list, "123456" hides
            // it and shows the picker. The guess is rebuilt on every keystroke past that point,
            // not once.
            if (s.length() > 5) {
                ekspedisiLayout.setVisibility(View.VISIBLE);
                resiRecycler.setVisibility(View.GONE);

                showEkspedisiOptions(s.toString());
                // The screen-tracking call fires on each such keystroke as well.
                getInstance().trackScreen("Cek Resi");
            } else {
                ekspedisiLayout.setVisibility(View.GONE);
                resiRecycler.setVisibility(View.VISIBLE);

            }


        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Nothing is bound here. initPage must run before any other public method, because
     * resiDao, resiList and resiInput stay null until then.
     */
    public CalvoLiaPage(View rootView, Application application, Activity activity2, FragmentManager fragmentManager) {
        this.rootView = rootView;
        this.application = application;
        this.activity2 = activity2;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Keeps at most one fresh record per number when no duplicates exist: an earlier single match
     * is removed, then a new record is inserted with the current date. The value returned by
     * insert is the new row id, which handleResponse passes on to hasilResi as "row".
     */
    private long saveResi(String pResi, String pCode, String pDesc, Integer pStatus, String pJson) {
        List<ResiRecord> records = resiDao.queryBuilder().where(ResiDao.Properties.Resi.eq(pResi)).list();
        // Only when exactly one earlier record has this resi is it handed to resiDao.delete. With two
        // or more matches, none are touched.
        if (records.size() == 1) {
            resiDao.delete(records.get(0));
        }
        ResiRecord newRecord = new ResiRecord();
        Date date = new Date();
        newRecord.setResi(pResi);
        newRecord.setEkspedisi(pCode);
        newRecord.setKeterangan(pDesc);
        newRecord.setStatus(pStatus);
        newRecord.setTgl(date);
        newRecord.setJson(pJson);
        return resiDao.insert(newRecord);
    }

    // Shows the stored result of a resi; returns false when pCekLanjut is set and nothing usable is stored
    private Boolean showSavedResi(Boolean pCekLanjut, final String resi, String pMessage) {

        // The number is trimmed for the query; handleResponse trims the server's number before
        // saving, so stored and queried forms line up. The query has no ordering, so with several
        // matches the first one returned is used.
        List<ResiRecord> records = resiDao.queryBuilder().where(ResiDao.Properties.Resi.eq(resi.trim())).list();
        if (records.size() > 0) {
            final ResiRecord last = records.get(0);
            try {
                // The loading screen starts first and the replay runs 1000 ms later;
                // handleResponse does nothing while loading.currentActivity is null.
                activity2.startActivity(new Intent(activity2, loading.class));
                // Parsing happens before the delayed task is posted, so stored text that is not
                // JSON goes straight to the catch below.
                final JSONObject json = new JSONObject(last.getJson());


                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The stored text is passed as the raw response, so handleResponse
                            // saves it again through saveResi: a single earlier record is replaced
                            // by a copy with the current date and a new row id.
                            handleResponse(json, last.getJson(), resi);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };

                Handler handler = new Handler();
                handler.postDelayed(runnable, 1000);


            } catch (JSONException e) {
                e.printStackTrace();
                // With pCekLanjut false the warning is shown here after the 1000 ms delay; with it
                // true the caller is told to pick its own message.
                if (!pCekLanjut) {
                    showMessage(activity2.getString(R.string.label_peringatan), pMessage, true, resi);
                } else {
                    return false;
                }
            }

        } else {
            if (!pCekLanjut) {
                showMessage(activity2.getString(R.string.label_peringatan), pMessage, true, resi);
            } else {
                return false;
            }


        }
        // True means the case was handled (a replay or a warning was scheduled), not that a stored
        // result was found; false is returned only when pCekLanjut is set and nothing usable is
        // stored.
        return true;
    }

    /**
     * Reads the text at click time, so the courier code and the number always come from the same
     * moment.
     */
    private void onEkspedisiClick(Integer pId) {
        // The text is not trimmed here, so spaces typed around the number are sent and saved as
        // last_resi as typed.
        String input = String.valueOf(resiInput.getText());
        if (input.equals("")) {
            resiInput.setError(activity2.getString(R.string.label_must_filled));
        } else {
            String strCode = getEkspedisiCode(pId);
            calvoLia(input, strCode);

        }
    }

    /**
     * The number is saved as last_resi before anything else, so it is kept even when the lookup
     * fails or the device is offline.
     */
    private void calvoLia(final String resi, final String pEkspedisi) {
        saveLastResi(resi);
        if (ResiUtils.isOnline()) {


            // Codes are upper-cased before comparing with the CourierCode names, so "tiki" and
            // "TIKI" take the same branch.
            if (pEkspedisi.toUpperCase().equals(ResiUtils.CourierCode.TIKI.name())) {

                activity2.startActivity(new Intent(activity2, loading.class));
                TikiTracker calvoLiaTiki = new TikiTracker(this, application);
                calvoLiaTiki.trackPackage(resi, activity2);
            } else if (pEkspedisi.toUpperCase().equals(ResiUtils.CourierCode.JNE.name())) {

                activity2.startActivity(new Intent(activity2, loading.class));
                ResiScraper resiScraper = new ResiScraper(this, application);
                resiScraper.checkResi(resi, activity2);
            } else if (pEkspedisi.toUpperCase().equals(ResiUtils.CourierCode.JNE2.name())) {

                // Unlike the other branches, no loading screen is started here; JneTracker also
                // gets the fragmentManager.
                JneTracker calvoLiaJne2 = new JneTracker(this, application, fragmentManager);
                calvoLiaJne2.requestCaptcha(resi, activity2);
            } else {
                activity2.startActivity(new Intent(activity2, loading.class));

                // Every code other than TIKI, JNE and JNE2 goes here, including the "" that
                // getEkspedisiCode returns for an unknown button.
                StringRequest stringRequest = new StringRequest(Request.Method.POST, ResiUtils.resiUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String pResponse) {
                        Log.i(logTag, "respone : " + pResponse);

                        try {
                            JSONObject jsonObject = new JSONObject(pResponse);
                            // A reply counts as good only when its "error" field is an empty
                            // string; a missing "error" key makes getString throw and lands in the
                            // catch below.
                            String message = jsonObject.getString("error");
                            if (message != null) {
                                if (message.equals("")) {
                                    handleResponse(jsonObject, pResponse, resi);
                                } else {
                                    // The server's error text is shown only if no stored result
                                    // exists; when one does, showSavedResi replays it instead and
                                    // the text is dropped.
                                    showSavedResi(false, resi, message);

                                }
                            } else {
                                showSavedResi(false, resi, activity2.getString(R.string.label_error_app));
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON gets the same fallback as a network failure,
                            // and the exception is reported with the number and courier.
                            e.printStackTrace();
                            Log.i(logTag, "ajax error, coba last result");
                            showSavedResi(false, resi, activity2.getString(R.string.label_error_app));

                            getInstance().trackException(e, "json error request resi : " + resi + " - ekspedisi : " + pEkspedisi, "calvoLia.java");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError pError) {
                        // Timeouts and connection failures fall back to the stored result, or to
                        // the generic error message when nothing is stored.
                        Log.i(logTag, "error while cek resi : " + pError.getMessage());
                        showSavedResi(false, resi, activity2.getString(R.string.label_error_app));
                        getInstance().trackException(pError, "connection error request resi : " + resi + " - ekspedisi : " + pEkspedisi, "calvoLia.java");
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() {

                        // The base parameters come from ResiUtils; "resi" and "eks" are added on
                        // top and overwrite any entries with those keys.
                        Map<String, String> params = ResiUtils.buildRequestParams(application);
                        params.put("resi", resi);
                        params.put("eks", pEkspedisi.toString());

                        return params;
                    }

                };

                // Volley's DefaultRetryPolicy takes initial timeout, retry count and backoff
                // multiplier: the first try waits 6000 ms and the one retry waits 6000 + 6000 × 1
                // = 12000 ms, so a dead connection can take about 18 s before onErrorResponse
                // runs.
                stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(6000,
                        1,
                        1f));

                // A new queue is built for each lookup; its cache is cleared before the request is
                // added so an earlier reply is not served from Volley's cache.
                RequestQueue queue = Volley.newRequestQueue(activity2);
                queue.getCache().clear();
                queue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        request.cancel();
                        return true;
                    }
                });
                queue.add(stringRequest);
                ResiUtils.stopWhenFinished(queue);

            }
        } else {
            // Offline, a stored result is replayed if one parses; false means none did, and the
            // no-internet warning is shown at once without the loading delay.
            Boolean result = showSavedResi(true, resi, activity2.getString(R.string.label_error_app));
            if (!result) {
                showMessage(activity2.getString(R.string.label_peringatan), activity2.getString(R.string.label_no_internet), false, resi);
            }
        }
    }


    /**
     * With pWait set, the work runs 1000 ms later: the loading screen is closed, the dialog is
     * shown and the number is written back into the input. Without pWait the dialog is shown at
     * once and the input is untouched. If showing the dialog throws, the delayed form is scheduled
     * again, one second later each time.
     */
    private void showMessage(String pTitle, String pMessage, Boolean pWait, String pResi) {
        if (pWait) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Wrapped on its own so that a null or already finished loading activity
                        // does not stop the dialog below from being shown.
                        loading.currentActivity.finish();
                        overridePendingTransition(R.anim.c, R.anim.d);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MessageDialog messageDialog = new MessageDialog();
                        messageDialog.setTitle(pTitle);
                        messageDialog.setMessage(pMessage);
                        messageDialog.setCancelable(false);
                        messageDialog.show(fragmentManager, "show msg");
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessage(pTitle, pMessage, true, pResi);
                    }
                    // Setting the text fires inputWatcher, so a number longer than five characters
                    // brings the courier picker back for a retry.
                    resiInput.setText(pResi);
                }
            };
            Handler handler = new Handler();
            handler.postDelayed(runnable, 1000);

        } else {
            try {
                MessageDialog messageDialog = new MessageDialog();
                messageDialog.setTitle(pTitle);
                messageDialog.setMessage(pMessage);
                messageDialog.setCancelable(false);
                messageDialog.show(fragmentManager, "show msg");
            } catch (Exception e) {
                e.printStackTrace();
                showMessage(pTitle, pMessage, true, pResi);
            }
        }
    }

    /**
     * Button N maps to list index N-1, matching the order showEkspedisiOptions filled them in. An
     * unknown id returns "", which calvoLia sends down its generic request branch.
     */
    private String getEkspedisiCode(Integer pId) {
        // Starts as "" so an id outside the nine buttons falls through the switch unchanged.
        String code = "";
        switch (pId) {
            case R.id.txtEkspedisi1:
                code = ekspedisiList.get(0).getCode();
                break;
            case R.id.txtEkspedisi2:
                code = ekspedisiList.get(1).getCode();
                break;
            case R.id.txtEkspedisi3:
                code = ekspedisiList.get(2).getCode();
                break;
            case R.id.txtEkspedisi4:
                code = ekspedisiList.get(3).getCode();
                break;
            case R.id.txtEkspedisi5:
                code = ekspedisiList.get(4).getCode();
                break;
            case R.id.txtEkspedisi6:
                code = ekspedisiList.get(5).getCode();
                break;
            case R.id.txtEkspedisi7:
                code = ekspedisiList.get(6).getCode();
                break;
            case R.id.txtEkspedisi8:
                code = ekspedisiList.get(7).getCode();
                break;
            case R.id.txtEkspedisi9:
                code = ekspedisiList.get(8).getCode();
                break;
        }
        return code;
    }

    /**
     * Expects a "res" object with "resi", "eks", "asal_tujuan" and "status". Status is stored as 1
     * only for the exact text "Delivered" and as 0 otherwise, so "delivered" gives 0. On any
     * missing field the warning carries tempResi, which is the server's trimmed number if "resi"
     * was read before the failure and the typed number if not.
     */
    private void handleResponse(JSONObject pJson, String pResponse, String resi) {

        // Without a loading activity nothing happens at all: no save, no result screen and no
        // message.
        if (loading.currentActivity != null) {
            Integer status = 0;
            String tempResi = resi;
            try {
                JSONObject res = pJson.getJSONObject("res");
                String stResi = res.getString("resi").trim();
                tempResi = stResi;
                String stEks = res.getString("eks");
                String stKet = res.getString("asal_tujuan");
                String stStatus = res.getString("status");
                if (stStatus.equals("Delivered")) {
                    status = 1;
                }
                getInstance().trackEvent("Cek Resi", stEks + " - " + stResi, stEks + " - " + stResi);
                // The courier stored is the server's "eks" value, not the code the user picked.
                long row = saveResi(stResi, stEks, stKet, status, pResponse);
                // The record is inserted before hasilResi starts, and only its row id travels in
                // the intent.
                Intent hasilPage = new Intent(activity2, hasilResi.class);
                hasilPage.putExtra("row", row);
                activity2.startActivity(hasilPage);

            } catch (JSONException e) {
                e.printStackTrace();
                showMessage(activity2.getString(R.string.label_peringatan), activity2.getString(R.string.label_error_app), true, tempResi);
            }

        }
    }

    /**
     * All nine buttons are hidden first so a shorter guess does not leave stale buttons from the
     * previous keystroke visible.
     */
    private void showEkspedisiOptions(final String pInput) {

        ekspedisiList = guessEkspedisi(pInput);
        ekspedisiButton1.setVisibility(View.GONE);
        ekspedisiButton2.setVisibility(View.GONE);
        ekspedisiButton3.setVisibility(View.GONE);
        ekspedisiButton4.setVisibility(View.GONE);
        ekspedisiButton5.setVisibility(View.GONE);
        ekspedisiButton6.setVisibility(View.GONE);
        ekspedisiButton7.setVisibility(View.GONE);
        ekspedisiButton8.setVisibility(View.GONE);
        ekspedisiButton9.setVisibility(View.GONE);
        // Example: a 10-character number gives four entries, so buttons 1 to 4 show "J & T
        // Express", "NEX Log.", "First Log." and "SAP Exp.". A size of 0 matches no case and
        // leaves every button hidden; guessEkspedisi returns at most nine entries, nine being the
        // count for length 13.
        switch (ekspedisiList.size()) {

            case 1:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());

                break;
            case 2:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                break;
            case 3:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                ekspedisiButton3.setVisibility(View.VISIBLE);
                ekspedisiButton3.setText(ekspedisiList.get(2).getName());

                break;
            case 4:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                ekspedisiButton3.setVisibility(View.VISIBLE);
                ekspedisiButton3.setText(ekspedisiList.get(2).getName());
                ekspedisiButton4.setVisibility(View.VISIBLE);
                ekspedisiButton4.setText(ekspedisiList.get(3).getName());
                break;
            case 5:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                ekspedisiButton3.setVisibility(View.VISIBLE);
                ekspedisiButton3.setText(ekspedisiList.get(2).getName());
                ekspedisiButton4.setVisibility(View.VISIBLE);
                ekspedisiButton4.setText(ekspedisiList.get(3).getName());
                ekspedisiButton5.setVisibility(View.VISIBLE);
                ekspedisiButton5.setText(ekspedisiList.get(4).getName());
                break;
            case 6:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                ekspedisiButton3.setVisibility(View.VISIBLE);
                ekspedisiButton3.setText(ekspedisiList.get(2).getName());
                ekspedisiButton4.setVisibility(View.VISIBLE);
                ekspedisiButton4.setText(ekspedisiList.get(3).getName());
                ekspedisiButton5.setVisibility(View.VISIBLE);
                ekspedisiButton5.setText(ekspedisiList.get(4).getName());
                ekspedisiButton6.setVisibility(View.VISIBLE);
                ekspedisiButton6.setText(ekspedisiList.get(5).getName());
                break;
            case 7:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                ekspedisiButton3.setVisibility(View.VISIBLE);
                ekspedisiButton3.setText(ekspedisiList.get(2).getName());
                ekspedisiButton4.setVisibility(View.VISIBLE);
                ekspedisiButton4.setText(ekspedisiList.get(3).getName());
                ekspedisiButton5.setVisibility(View.VISIBLE);
                ekspedisiButton5.setText(ekspedisiList.get(4).getName());
                ekspedisiButton6.setVisibility(View.VISIBLE);
                ekspedisiButton6.setText(ekspedisiList.get(5).getName());
                ekspedisiButton7.setVisibility(View.VISIBLE);
                ekspedisiButton7.setText(ekspedisiList.get(6).getName());
                break;
            case 8:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                ekspedisiButton3.setVisibility(View.VISIBLE);
                ekspedisiButton3.setText(ekspedisiList.get(2).getName());
                ekspedisiButton4.setVisibility(View.VISIBLE);
                ekspedisiButton4.setText(ekspedisiList.get(3).getName());
                ekspedisiButton5.setVisibility(View.VISIBLE);
                ekspedisiButton5.setText(ekspedisiList.get(4).getName());
                ekspedisiButton6.setVisibility(View.VISIBLE);
                ekspedisiButton6.setText(ekspedisiList.get(5).getName());
                ekspedisiButton7.setVisibility(View.VISIBLE);
                ekspedisiButton7.setText(ekspedisiList.get(6).getName());
                ekspedisiButton8.setVisibility(View.VISIBLE);
                ekspedisiButton8.setText(ekspedisiList.get(7).getName());
                break;
            case 9:
                ekspedisiButton1.setVisibility(View.VISIBLE);
                ekspedisiButton1.setText(ekspedisiList.get(0).getName());
                ekspedisiButton2.setVisibility(View.VISIBLE);
                ekspedisiButton2.setText(ekspedisiList.get(1).getName());
                ekspedisiButton3.setVisibility(View.VISIBLE);
                ekspedisiButton3.setText(ekspedisiList.get(2).getName());
                ekspedisiButton4.setVisibility(View.VISIBLE);
                ekspedisiButton4.setText(ekspedisiList.get(3).getName());
                ekspedisiButton5.setVisibility(View.VISIBLE);
                ekspedisiButton5.setText(ekspedisiList.get(4).getName());
                ekspedisiButton6.setVisibility(View.VISIBLE);
                ekspedisiButton6.setText(ekspedisiList.get(5).getName());
                ekspedisiButton7.setVisibility(View.VISIBLE);
                ekspedisiButton7.setText(ekspedisiList.get(6).getName());
                ekspedisiButton8.setVisibility(View.VISIBLE);
                ekspedisiButton8.setText(ekspedisiList.get(7).getName());
                ekspedisiButton9.setVisibility(View.VISIBLE);
                ekspedisiButton9.setText(ekspedisiList.get(8).getName());
                break;
        }

    }

    // Suggests couriers from the format and length of the tracking number
    private List<PaddedText> guessEkspedisi(String pInput) {

        // Checks run in order and the first special-format match ends the search with a single
        // courier; only when none match is the list filled by length alone.
        Integer length = pInput.length();
        List<PaddedText> list = new ArrayList<PaddedText>();
        Boolean isFound = false;

        // The whole input must end in "MY", in any letter case; for example "EE123456789my" yields
        // only POSLAJU.
        if (pInput.matches("(?i).*MY")) {
            list.add(new PaddedText("POSLAJU", "POSLAJU"));
            isFound = true;
        }

        // Example: "12-3456-7890" is 12 characters and splits into three parts, i.e. two dashes,
        // so only Lion Parcel is offered.
        String[] dashParts = pInput.split("-");
        if (!isFound) {
            if (length == 11 || length == 12 || length == 13) {
                if (dashParts.length - 1 == 2) {
                    list.add(new PaddedText("LIONPARCEL", "Lion Parcel"));
                    isFound = true;
                }
            }
        }

        if (!isFound) {
            if (pInput.matches("/^*./i")) {
                list.add(new PaddedText("DAKOTA", "Dakota Car."));
                isFound = true;
            }
        }

        if (!isFound) {
            // Example: "6800123456789" is 13 characters and starts with 6800, so only Cahaya is
            // offered and the length-13 list with JNE is never reached.
            if (length == 13) {
                if (pInput.matches("6800.+")) {
                    list.add(new PaddedText("CAHAYA", "Cahaya Log."));
                    isFound = true;
                }
            }
        }

        if (!isFound) {
            // Two dashes with 16 characters give MGS; the Lion Parcel check above covers only
            // lengths 11 to 13, so the two cannot both match.
            if (length == 16) {
                if (dashParts.length - 1 == 2) {
                    list.add(new PaddedText("MGS", "MGS Exp."));
                    isFound = true;
                }
            }
        }

        // Example: "1234567.8901" is 12 characters with one dot, two parts after the split, so
        // only Indah is offered.
        String[] dotParts = pInput.split("\\.");
        if (!isFound) {
            if (length == 12) {
                if (dotParts.length - 1 == 1) {
                    list.add(new PaddedText("INDAH", "Indah Log."));
                    isFound = true;
                }
            }
        }

        // Only lengths 8 to 16 have a fallback list; a 6 or 7 character input, or one of 17 or
        // more, gives an empty list, so the picker opens with no buttons.
        if (!isFound) {
            if (length == 12) {
                list.add(new PaddedText("TIKI", "TIKI"));
                list.add(new PaddedText("JNT", "J & T Exp."));
                list.add(new PaddedText("SICEPAT", "SICEPAT"));
                list.add(new PaddedText("REX", "REX Ind."));
                list.add(new PaddedText("PAHALA", "Pahala Exp."));
                list.add(new PaddedText("RPX", "RPX Holding"));
                list.add(new PaddedText("JET", "JET Express"));
            } else if (length == 8) {
                list.add(new PaddedText("WAHANA", "WAHANA"));
                list.add(new PaddedText("SICEPAT", "SICEPAT"));
                list.add(new PaddedText("FIRST", "First Log."));
                list.add(new PaddedText("CITOX", "Citoxpress"));
                list.add(new PaddedText("PAHALA", "Pahala Exp."));
                list.add(new PaddedText("INDAH", "Indah Log."));
                list.add(new PaddedText("CAHAYA", "CAHAYA Log."));
            } else if (length == 9) {
                list.add(new PaddedText("FIRST", "First Log."));
                list.add(new PaddedText("PCP", "PCP Indonesia"));
                list.add(new PaddedText("JX", "JX Express"));
            } else if (length == 10) {
                list.add(new PaddedText("JNT", "J & T Express"));
                list.add(new PaddedText("NEX", "NEX Log."));
                list.add(new PaddedText("FIRST", "First Log."));
                list.add(new PaddedText("SAP", "SAP Exp."));
            } else if (length == 11) {
                list.add(new PaddedText("POS", "POS Indonesia"));
                list.add(new PaddedText("IJX", "IJX Log."));
                list.add(new PaddedText("PAHALA", "Pahala Exp."));
                list.add(new PaddedText("PANDU", "Pandu Log."));
                list.add(new PaddedText("INDAH", "Indah Log."));
            } else if (length == 13) {
                list.add(new PaddedText("JNE", "JNE"));
                list.add(new PaddedText("JNE2", "JNE 2"));
                list.add(new PaddedText("WAHANA", "WAHANA"));
                list.add(new PaddedText("NINJA", "Ninja Xpress"));
                list.add(new PaddedText("JX", "JX Express"));
                list.add(new PaddedText("ESL", "ESL Exp."));
                list.add(new PaddedText("SAP", "SAP Exp."));
                list.add(new PaddedText("PCP", "PCP Ind."));
                list.add(new PaddedText("RAJA", "Raja Kirim"));
            } else if (length == 14) {
                list.add(new PaddedText("JNE", "JNE"));
                list.add(new PaddedText("JNE2", "JNE 2"));
                list.add(new PaddedText("CITYLINK", "Citylink Exp."));
                list.add(new PaddedText("REX", "REX Ind."));
            } else if (length == 15) {
                list.add(new PaddedText("JNE", "JNE"));
                list.add(new PaddedText("JNE2", "JNE 2"));
                list.add(new PaddedText("PAHALA", "Pahala Exp."));
                list.add(new PaddedText("CITYLINK", "Citylink Exp."));
                list.add(new PaddedText("RAJA", "Raja Kirim"));
                list.add(new PaddedText("NINJA", "Ninja Xpress"));
            } else if (length == 16) {
                list.add(new PaddedText("JNE", "JNE"));
                list.add(new PaddedText("JNE2", "JNE 2"));
                list.add(new PaddedText("SAP", "SAP Exp."));
                list.add(new PaddedText("RAPID", "Rapid Exp."));
                list.add(new PaddedText("NINJA", "Ninja Xpress"));
                list.add(new PaddedText("DAKOTA", "Dakota Car."));
                list.add(new PaddedText("RAJA", "Raja Kirim"));
            }

        }

        return list;
    }

    /**
     * Written to preferences under "last_resi" on every lookup, online or not.
     */
    private void saveLastResi(String pResi) {
        ResiUtils.savePreference(application, "last_resi", pResi);

    }

    /**
     * resiDao and resiList must already be set by initPage. The ad view and delete
     * button are looked up in activity2, not in rootView.
     */
    private void bindViews() {
        // All of rootView's views are bound before any listener is attached, since the watcher and
        // click handlers use these fields.
        resiInput = rootView.findViewById(R.id.txtResi);
        calvoLiaButton = rootView.findViewById(R.id.btnCalvoLia);
        resiRecycler = rootView.findViewById(R.id.rc_resi);
        ekspedisiLayout = rootView.findViewById(R.id.relListEkspedisi);
        ekspedisiButton1 = rootView.findViewById(R.id.txtEkspedisi1);
        ekspedisiButton2 = rootView.findViewById(R.id.txtEkspedisi2);
        ekspedisiButton3 = rootView.findViewById(R.id.txtEkspedisi3);
        ekspedisiButton4 = rootView.findViewById(R.id.txtEkspedisi4);
        ekspedisiButton5 = rootView.findViewById(R.id.txtEkspedisi5);
        ekspedisiButton6 = rootView.findViewById(R.id.txtEkspedisi6);
        ekspedisiButton7 = rootView.findViewById(R.id.txtEkspedisi7);
        ekspedisiButton8 = rootView.findViewById(R.id.txtEkspedisi8);
        ekspedisiButton9 = rootView.findViewById(R.id.txtEkspedisi9);
        barcodeImage = rootView.findViewById(R.id.imgBarcode);

        // A failed ad load hides the ad view so it takes no space in the layout.
        adView = (AdView) activity2.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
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

            @Override
            public void onAdLoaded() {

            }
        });

        // Runs after resiInput is bound, because the hint animation is attached to it.
        setupAnimations();

        resiRecycler.setHasFixedSize(true);
        LinearLayoutManager mrecyclerLayout = new LinearLayoutManager(this);
        resiRecycler.setLayoutManager(mrecyclerLayout);
        resiListAdapter = new HistoryAdapter(itemListener, activity2);

        resiRecycler.setAdapter(resiListAdapter);

        // The suggestion adapter needs a starting list; refreshLists below then gives both
        // adapters the same fresh list.
        List<ResiRecord> listItems = resiList.list();
        suggestAdapter = new HistoryListAdapter(rootView.getContext(), listItems);
        resiInput.setAdapter(suggestAdapter);

        // Must come after both adapters are created, as it calls setItems on each.
        refreshLists();

        // Looked up in activity2, so the delete button belongs to the host layout rather than this
        // page's rootView.
        deleteFab = activity2.findViewById(R.id.btnHapus);
        deleteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDeleteMode();


            }
        });

        // Added last among the input setup steps, after the picker layout, recycler and buttons it
        // toggles are bound.
        resiInput.addTextChangedListener(inputWatcher);


        // Each button passes its own id, which getEkspedisiCode turns into the matching
        // ekspedisiList entry.
        ekspedisiButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi1);
            }
        });

        ekspedisiButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi2);
            }
        });
        ekspedisiButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi3);
            }
        });
        ekspedisiButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi4);
            }
        });
        ekspedisiButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi5);
            }
        });
        ekspedisiButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi6);
            }
        });
        ekspedisiButton7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi7);
            }
        });
        ekspedisiButton8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi8);
            }
        });
        ekspedisiButton9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEkspedisiClick(R.id.txtEkspedisi9);
            }
        });

        // Opens the scanner with autofocus and flash requested through intent extras; the scanned
        // value comes back to activity2 under barcodeRequestCode.
        barcodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity2, BarcodeCaptureActivity.class);
                intent.putExtra("AutoFocus", true);
                intent.putExtra("UseFlash", true);
                activity2.startActivityForResult(intent, barcodeRequestCode);
            }
        });


    }

    /**
     * Acts only while the activity title is the check-resi title, so the shared delete button does
     * nothing for other screens.
     */
    private void toggleDeleteMode() {
        if (activity2.getTitle().equals(rootView.getContext().getString(R.string.title_cek_resi))) {
            Log.w(logTag, "trigger hapus clicked");
            // The button's tag holds the mode: a tag equal to label_delete_finish means selection
            // is on. The tag must already be non-null on first click, since equals is called on
            // it.
            if (!deleteFab.getTag().equals(activity2.getString(R.string.label_delete_finish))) {
                deleteFab.setImageResource(R.drawable.ic_close);
                deleteFab.setTag(activity2.getString(R.string.label_delete_finish));
                resiListAdapter.enableSelection();
                Log.w(logTag, "show option delete");
            } else {
                deleteFab.setImageResource(R.drawable.ic_hapus_white);
                deleteFab.setTag(activity2.getString(R.string.label_delete));
                resiListAdapter.disableSelection();
                Log.w(logTag, "hide option delete");

            }
        }
    }

    /**
     * One query result is shared by both adapters so history and suggestions never show different
     * lists.
     */
    private void refreshLists() {
        List<ResiRecord> items = resiList.list();
        resiListAdapter.setItems(items);
        suggestAdapter.setItems(items);
    }

    // Fades the input hint between the two hint texts until the first cycle is done
    private void setupAnimations() {

        // A one-element array is used because the anonymous listeners can only capture final
        // locals, yet they need to flip this flag.
        final Boolean[] hasStarted = {false};
        // Fade in goes from 0 to 0.85 alpha in 700 ms; fade out goes from 0.85 to 0 in 1700 ms.
        final Animation in = new AlphaAnimation(0.0f, 0.85f);
        in.setDuration(700);

        final Animation out = new AlphaAnimation(0.85f, 0.0f);
        out.setDuration(1700);

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each fade-out end swaps to the other hint and starts a fade-in. When the new
                // hint is the search hint after the first cycle, the running animation is cleared
                // before the fade-in starts.
                try {
                    String hint = String.valueOf(resiInput.getHint());
                    if (hint.equals(rootView.getContext().getString(R.string.hint_cek_resi_search))) {
                        resiInput.setHint(rootView.getContext().getString(R.string.hint_cek_resi));
                    } else {
                        resiInput.setHint(rootView.getContext().getString(R.string.hint_cek_resi_search));
                        if (hasStarted[0]) {
                            resiInput.clearAnimation();
                            if (isAnimationSupported()) {
                                resiInput.animate().cancel();
                            }
                        }
                    }
                    resiInput.startAnimation(in);
                } catch (Exception e) {
                    Log.w(logTag, String.valueOf(e.getMessage()));
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fade-in chains to a fade-out only while hasStarted is false, so the run is
                // out, in, out, in and then stops, leaving the input with its second swapped hint.
                if (!hasStarted[0]) {
                    try {
                        resiInput.startAnimation(out);
                    } catch (Exception e) {

                    }
                    hasStarted[0] = true;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The fade-out is attached rather than started; with no start time set, it begins on the
        // view's next drawn frame.
        resiInput.setAnimation(out);

        // Tapping the input stops the hint animation at once.
        resiInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resiInput.clearAnimation();
                try {
                    if (isAnimationSupported()) {
                        resiInput.animate().cancel();
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Guards the View.animate() calls, which are used only when the platform level is at least
     * ICE_CREAM_SANDWICH.
     */
    private static boolean isAnimationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }


    /**
     * Results from the helper trackers arrive here. Unlike the Volley branch in calvoLia, a
     * non-empty "error" text is shown directly without first trying the stored result.
     */
    @Override
    public void onResultFull(JSONObject pJson, String pResponse, String resi) {

        // If any argument is null, the stored result for the number is tried instead.
        if (pJson != null && pResponse != null && resi != null) {
            Log.i(logTag, "respone from scrapt : " + pResponse);

            try {
                String message = pJson.getString("error");
                if (message != null) {
                    if (message.equals("")) {
                        handleResponse(pJson, pResponse, resi);
                    } else {
                        showMessage(activity2.getString(R.string.label_peringatan), message, true, resi);
                    }
                } else {
                    showMessage(activity2.getString(R.string.label_peringatan), activity2.getString(R.string.label_error_app), true, resi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showSavedResi(false, resi, activity2.getString(R.string.label_error_app));
                getInstance().trackException(e, "json error request resi : " + resi, "calvoLia.java");
            }
        } else {
            showSavedResi(false, resi, activity2.getString(R.string.label_error_app));
        }


    }

    /**
     * Setting the text fires inputWatcher, so a value longer than five characters opens the
     * courier picker.
     */
    public void setInput(String pInput) {
        resiInput.setText(pInput);
    }

    /**
     * The application must be a core instance, or the cast fails. resiList is built once here and
     * re-read with list() on every refresh.
     */
    public void initPage() {
        resiDao = ((core) application).getDatabase().getResiDao();
        resiList = resiDao.queryBuilder().orderDesc(ResiDao.Properties.Id).build();
        bindViews();
    }

    /**
     * If the input holds a number that already has a stored record, for example one just looked up
     * successfully, it is cleared on return. The lists are then reloaded to pick up records saved
     * meanwhile.
     */
    public void onPageResume() {
        String stInput = String.valueOf(resiInput.getText());
        if (resiDao.queryBuilder().where(ResiDao.Properties.Resi.eq(stInput.trim())).list().size() > 0) {
            resiInput.setText("");
        }
        refreshLists();
    }

    /**
     * This must follow onDelete. With deletePosition still null, unboxing it throws.
     */
    public void deleteSelectedResi() {

        // The row is removed from the database first, so the re-read list no longer contains it
        // when the adapters get it.
        resiDao.deleteByKey(deleteId);
        List<ResiRecord> items = resiList.list();
        // The history adapter gets both the staged position and the new list; the suggestions only
        // get the new list.
        resiListAdapter.updateItemAt(deletePosition, items);
        suggestAdapter.setItems(items);
    }

    /**
     * Back first clears a non-empty input and returns false; only when the input is already empty
     * does it return true. Clearing also fires inputWatcher, which hides the picker and shows the
     * history list again.
     */
    public boolean handleBack() {
        boolean exit = false;
        if (resiInput.getText().length() > 0) {
            resiInput.setText("");
            exit = false;
        } else {
            exit = true;
        }
        return exit;
    }
}
