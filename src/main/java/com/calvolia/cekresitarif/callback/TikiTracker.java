/*
 * Looks up a TIKI shipment through three chained POST requests, each started from the success
 * listener of the one before. The first posts ResiUtils.buildRequestParams to the app server's
 * "/r/secure/" endpoint and reads from its "res" object two endpoint URLs, an Authorization value,
 * a Host, a User-Agent and the name of the form field that carries the waybill number. The second
 * calls apiUrl1 for shipment details and turns the fields that are present into a key/value list.
 * The third calls apiUrl2 for the history and combines everything into the shared result. Every
 * failure ends in callback.onResultFull with a null result, except a waybill that is not found,
 * which reports an error message.
 */
package com.calvolia.cekresitarif.callback;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvolia.cekresitarif.etc.ResiUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TikiTracker {
    /**
     * Replaced with a fresh object at the start of every trackPackage call, so keys from earlier
     * lookups do not carry over.
     */
    JSONObject result;
    String courier = "tiki";
    String logTag = "tracking - "+courier;

    /**
     * Never assigned, so failure callbacks always pass a null result and a null string.
     */
    JSONObject errorResult = null;

    /**
     * Empty until the first response fills them; the later requests read these fields when Volley
     * builds their headers and parameters, so they always hold the most recently fetched values.
     */
    String apiUrl1 = "", apiUrl2 = "", authKey = "", resiParamName = "", host = "", userAgent = "";

    ResultFullListener callback;
    private Application application;

    /**
     * Keeps only the listener and the application; the activity is passed to each lookup instead.
     */
    public TikiTracker(final ResultFullListener callback, final Application application){
        this.callback = callback;
        this.application = application;
    }

    /**
     * Appends {"k", "v"} with both values trimmed and returns the same array so calls can be
     * chained.
     */
    private JSONArray addPair(JSONArray detailArray, String k, String v){
        JSONObject pair = new JSONObject();
        try {
            pair.put("k", k.trim());
            pair.put("v", v.trim());
            detailArray.put(pair);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailArray;
    }

    /**
     * Appends one history row with keys tgl, bln, jam, stat and ket, each trimmed.
     */
    private JSONArray addTracking(JSONArray trackingArray, String tgl, String bulan, String jam, String stat, String ket){
        JSONObject tracking = new JSONObject();
        try {
            tracking.put("tgl", tgl.trim());
            tracking.put("bln", bulan.trim());
            tracking.put("jam", jam.trim());
            tracking.put("stat", stat.trim());
            tracking.put("ket", ket.trim());
            trackingArray.put(tracking);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trackingArray;
    }

    /**
     * The only public entry point: runs the three requests in order and reports through
     * callback.onResultFull.
     */
    public void trackPackage(final String resi, final Activity activity){
        result = new JSONObject();

        Log.i(logTag, "start scrapting");

        // The first request goes to the app's own server, not to the courier.
        String urlTrack = ResiUtils.server + "/r/secure/";

        StringRequest stringReq = new StringRequest(Request.Method.POST, urlTrack,
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        JSONObject apisObject = new JSONObject(response);

                        // getJSONObject and each getString below throw JSONException if a key is
                        // missing; the catch at the end of this listener then reports a null
                        // result.
                        JSONObject apis = apisObject.getJSONObject("res");

                        apiUrl1 = apis.getString("apitt1");
                        apiUrl2 = apis.getString("apitt2");
                        authKey = apis.getString("keyt");
                        host = apis.getString("ht");
                        userAgent = apis.getString("ua");
                        resiParamName = apis.getString("ct");


                        // The second request is created only after every field above is set,
                        // because its headers and parameters read them.
                        StringRequest stringReq = new StringRequest(Request.Method.POST, apiUrl1,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    Log.i(logTag, "respone : " + response);

                                    JSONArray trackingArray = new JSONArray();

                                    try {
                                        JSONObject jsonResponse = new JSONObject(response);

                                        // isNull(0) is true both for an empty array and for a JSON
                                        // null first element, and either case goes to the
                                        // not-found branch. A missing "response" key throws and is
                                        // reported as a null result.
                                        if(!jsonResponse.getJSONArray("response").isNull(0)){
                                            final JSONObject trackingObject = jsonResponse.getJSONArray("response").getJSONObject(0);

                                            // Every detail field is optional: only the keys that
                                            // are present become rows, always in this order. The
                                            // array is named trackingArray, but it holds detail
                                            // pairs, not history.
                                            if(trackingObject.has("destination_city_name")) {
                                                trackingArray = addPair(trackingArray, "Kota Tujuan", trackingObject.getString("destination_city_name"));
                                            }

                                            if(trackingObject.has("product")){
                                                trackingArray = addPair(trackingArray, "Jenis Paket", trackingObject.getString("product"));
                                            }

                                            if(trackingObject.has("consignor_name")){
                                                trackingArray = addPair(trackingArray, "Dikirim Oleh", trackingObject.getString("consignor_name"));
                                            }
                                            if(trackingObject.has("consignor_address")){
                                                trackingArray = addPair(trackingArray, "Alamat Pengirim", trackingObject.getString("consignor_address"));
                                            }

                                            if(trackingObject.has("consignee_name")){
                                                trackingArray = addPair(trackingArray, "Diterima Oleh", trackingObject.getString("consignee_name"));
                                            }
                                            if(trackingObject.has("consignee_address")){
                                                trackingArray = addPair(trackingArray, "Alamat Penerima", trackingObject.getString("consignee_address"));
                                            }

                                            if(trackingObject.has("weight")){
                                                // Units are appended to the raw values: a weight of
                                                // "2" becomes "2 KG", and an est_day of "3" becomes
                                                // "3 Hari".
                                                trackingArray = addPair(trackingArray, "Berat", trackingObject.getString("weight") + " KG");
                                            }

                                            if(trackingObject.has("pieces_no")){
                                                trackingArray = addPair(trackingArray, "Jumlah Pieces", trackingObject.getString("pieces_no"));
                                            }

                                            if(trackingObject.has("est_day")){
                                                trackingArray = addPair(trackingArray, "Estimasi Pengiriman", trackingObject.getString("est_day")+" Hari");
                                            }

                                            // addPair returns the array it was given, so both
                                            // branches yield the same array object; it is final so
                                            // the third request's listener can read it.
                                            final JSONArray detailArray = trackingObject.has("est_date")
                                                    ? addPair(trackingArray, "Estimasi Paket Diterima", trackingObject.getString("est_date"))
                                                    : trackingArray;

                                            // The history request is nested here so it runs only
                                            // once the details have arrived and trackingObject is
                                            // available to its listener.
                                            StringRequest stringReq = new StringRequest(Request.Method.POST, apiUrl2,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        Log.i(logTag, "respone : " + response);

                                                        JSONArray historyArray = new JSONArray();

                                                        try {
                                                            // The status stays On Shipping unless a history
                                                            // remark proves delivery.
                                                            String statusDelivery = "On Shipping";

                                                            JSONObject result = new JSONObject();
                                                            JSONObject jsonResponse = new JSONObject(response);

                                                            // If the history response has no first element, the
                                                            // lookup still succeeds, with an empty trc list.
                                                            if(!jsonResponse.getJSONArray("response").isNull(0)) {

                                                                JSONArray trackings = jsonResponse.getJSONArray("response").getJSONObject(0).getJSONArray("history");


                                                                for (Integer i = 0; i < trackings.length(); i++) {
                                                                    JSONObject tracking = trackings.getJSONObject(i);

                                                                    // entry_date is expected as "YYYY-MM-DD hh:mm:ss":
                                                                    // the date part is split on hyphens, t2[2] is the
                                                                    // day and t2[1] the month. With month "07" and time
                                                                    // "14:30:00", bln is monthName(7) and jam is cut to
                                                                    // "14:30".
                                                                    String entry_date = tracking.getString("entry_date");

                                                                    String[] t1 = entry_date.split(" "); //jam & tgl

                                                                    String[] t2 = new String[0]; //tgl
                                                                    if (t1.length > 0) {
                                                                        t2 = t1[0].split("-");
                                                                    }

                                                                    String entry_tgl = t2.length > 2 ? t2[2] : "-";
                                                                    String entry_bulan = t2.length > 1 ? ResiUtils.monthName(Integer.valueOf(t2[1])) : "-";

                                                                    String entry_jam = t1.length > 1 ? t1[1] : "-";
                                                                    // Times of five characters or fewer are kept as they
                                                                    // are; longer ones keep only the first five, hh:mm.
                                                                    entry_jam = entry_jam.length() > 5 ? entry_jam.substring(0, 5) : entry_jam;

                                                                    String entry_keterangan = tracking.getString("noted");
                                                                    // The row's stat column shows entry_place, and ket
                                                                    // shows the "noted" remark.
                                                                    String entry_status = tracking.getString("entry_place");
                                                                    // The match is case-sensitive on "RECEIVED BY". Once
                                                                    // Delivered is set, later rows cannot reset it.
                                                                    statusDelivery = entry_keterangan.contains("RECEIVED BY") ? "Delivered" : statusDelivery;

                                                                    historyArray = addTracking(historyArray, entry_tgl, entry_bulan, entry_jam, entry_status, entry_keterangan);
                                                                }
                                                            }

                                                            result.put(ResiUtils.ParamKey.eks.name(), courier);
                                                            result.put(ResiUtils.ParamKey.resi.name(), resi);
                                                            result.put(ResiUtils.ParamKey.status.name(), statusDelivery);
                                                            // asal is filled from the sender's name and tujuan
                                                            // from the receiver's name, with "-" when a name is
                                                            // absent.
                                                            if(trackingObject.has("consignor_name")) {
                                                                result.put(ResiUtils.ParamKey.asal.name(), trackingObject.getString("consignor_name"));
                                                            } else {
                                                                result.put(ResiUtils.ParamKey.asal.name(), "-");
                                                            }

                                                            if(trackingObject.has("consignee_name")) {
                                                                result.put(ResiUtils.ParamKey.tujuan.name(), trackingObject.getString("consignee_name"));
                                                            } else {
                                                                result.put(ResiUtils.ParamKey.tujuan.name(), "-");
                                                            }

                                                            result.put(ResiUtils.ParamKey.det.name(), detailArray);

                                                            // The route text needs both names; if either is
                                                            // missing, it is "- >> -".
                                                            if(trackingObject.has("consignor_name") && trackingObject.has("consignee_name")){
                                                                result.put(ResiUtils.ParamKey.asal_tujuan.name(), trackingObject.getString("consignor_name")+" >> "+trackingObject.getString("consignee_name"));
                                                            } else {
                                                                result.put(ResiUtils.ParamKey.asal_tujuan.name(), "- >> -");
                                                            }

                                                            result.put(ResiUtils.ParamKey.trc.name(), historyArray);

                                                            // Written into the result object that this call
                                                            // created, together with a cleared error.
                                                            TikiTracker.this.result.put("res", result);
                                                            TikiTracker.this.result.put(ResiUtils.ParamKey.error.name(), "");

                                                            TikiTracker.this.callback.onResultFull(TikiTracker.this.result, TikiTracker.this.result.toString(), resi);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                            TikiTracker.this.callback.onResultFull(errorResult, null, resi);
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        Log.i(logTag, "error while cek resi : " + error.getMessage());
                                                        // A history request failure discards the details
                                                        // already fetched and reports a null result.
                                                        TikiTracker.this.callback.onResultFull(errorResult, null, resi);
                                                    }
                                                }
                                            ) {
                                                @Override
                                                public Map<String, String> getHeaders() {
                                                    // The Authorization, Host and User-Agent values are
                                                    // the ones the app server returned in the first
                                                    // step.
                                                    Map<String, String> params = new HashMap<String, String>();
                                                    params.put("User-Agent", userAgent);
                                                    params.put("Host", host);
                                                    params.put("Authorization", authKey);

                                                    return params;
                                                }

                                                @Override
                                                protected Map<String, String> getParams() {
                                                    // The name of the waybill field comes from the
                                                    // server's "ct" value.
                                                    Map<String, String> params = new HashMap<String, String>();

                                                    // the POST parameters:
                                                    params.put(resiParamName, resi);
                                                    return params;
                                                }
                                        };


                                        int socketTimeout = 6000;
                                        // Six-second timeout with one retry; with multiplier 1,
                                        // the retry waits 12 seconds.
                                        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

                                        stringReq.setRetryPolicy(policy);

                                        // Each request gets its own queue, which is handed to
                                        // ResiUtils.stopWhenFinished after the request is added.
                                        RequestQueue mRequestQueue = Volley.newRequestQueue(activity);

                                        // Clearing the cache forces a network fetch instead of
                                        // reusing a stored response.
                                        mRequestQueue.getCache().clear();

                                        // Cancels anything already queued in this new queue before
                                        // the request is added.
                                        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                                            @Override
                                            public boolean apply(Request<?> request) {
                                                return true;
                                            }
                                        });

                                        mRequestQueue.add(stringReq);
                                        ResiUtils.stopWhenFinished(mRequestQueue);
                                        } else {
                                            // This is the only failure that reaches the listener
                                            // with a result object and a message instead of null.
                                            TikiTracker.this.result.put(ResiUtils.ParamKey.error.name(), "Resi tidak di temukan");
                                            TikiTracker.this.callback.onResultFull(TikiTracker.this.result, TikiTracker.this.result.toString(), resi);
                                        }
                                    } catch (JSONException e) {
                                        // Malformed detail JSON, or a required key that getString
                                        // cannot read, ends here with a null result.
                                        e.printStackTrace();
                                        TikiTracker.this.callback.onResultFull(errorResult, null, resi);

                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i(logTag, "error while cek resi : " + error.getMessage());
                                    // A failure of the details request reports a null result and
                                    // stops the chain.
                                    TikiTracker.this.callback.onResultFull(errorResult, null, resi);
                                }
                            }
                        ) {
                            @Override
                            public Map<String, String> getHeaders() {
                                // The same server-supplied headers as the history request.
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("User-Agent", userAgent);
                                params.put("Host", host);
                                params.put("Authorization", authKey);

                                return params;
                            }

                            @Override
                            protected Map<String, String> getParams() {
                                // The waybill is sent under the field name supplied by the server.
                                Map<String, String> params = new HashMap<String, String>();

                                // the POST parameters:
                                params.put(resiParamName, resi);
                                return params;
                            }
                        };


                        // Six-second timeout, 12 seconds on the single retry.
                        int socketTimeout = 6000;
                        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

                        stringReq.setRetryPolicy(policy);

                        // A new queue for the details request, stopped through ResiUtils once
                        // finished.
                        RequestQueue mRequestQueue = Volley.newRequestQueue(activity);

                        mRequestQueue.getCache().clear();

                        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                            @Override
                            public boolean apply(Request<?> request) {
                                return true;
                            }
                        });

                        mRequestQueue.add(stringReq);
                        ResiUtils.stopWhenFinished(mRequestQueue);
                    } catch (JSONException e) {
                        // Reached when the server response is not JSON or lacks "res" or one of
                        // its six keys.
                        e.printStackTrace();
                        TikiTracker.this.callback.onResultFull(errorResult, null, resi);
                    }


                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(logTag,"error while cek resi : "+error.getMessage());
                    // If the app server request fails, no courier request is made at all.
                    TikiTracker.this.callback.onResultFull(errorResult, null, resi);
                }
            }
        ) {
            // Only the form parameters are customized here; Volley's default headers are sent.
            @Override
            protected Map<String, String> getParams() {
                // the POST parameters:
                return ResiUtils.buildRequestParams(application);
            }
        };


        int socketTimeout = 7000;
        // Seven-second timeout with one retry; the retry waits 14 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

        stringReq.setRetryPolicy(policy);

        // A separate queue for the server request, handed to ResiUtils.stopWhenFinished after the
        // request is added.
        RequestQueue mRequestQueue = Volley.newRequestQueue(activity);

        mRequestQueue.getCache().clear();

        // The always-true filter cancels any request already in this queue before the new one is
        // added.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        mRequestQueue.add(stringReq);
        ResiUtils.stopWhenFinished(mRequestQueue);
    }

}
