/*
 * Looks up a courier receipt number in two chained HTTP POST requests made with Volley. The first
 * request goes to ResiUtils.server and returns the endpoint URL, headers and form fields for the
 * second request. These are stored in instance fields, so one instance should not run overlapping
 * checks. The second request's JSON is reshaped into a result object holding summary fields, a
 * key/value detail list and a tracking history list. Every outcome, whether success, not found,
 * parse failure or network error, ends in exactly one call to the ResultFullListener. Volley
 * delivers that call on the main thread.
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

public class ResiScraper{

    /**
     * Written into every successful result under the eks key and used in the log tag.
     */
    String courier = "jne";

    /**
     * Built once at construction from the initial courier value.
     */
    String logTag = "scrapting - "+courier;
    /**
     * Replaced with a fresh object on each tracking response, so fields from an earlier lookup are
     * not carried over.
     */
    JSONObject result = new JSONObject();
    /**
     * Left null here, so failure callbacks receive a null result together with a null JSON string.
     */
    JSONObject errorResult = null;

    /**
     * All filled from the first response's res object; apiUrl then has the receipt number
     * appended, and the rest feed the second request's headers and form body.
     */
    String apiUrl = "", apiKey = "", userAgent = "", host = "", xRequestedWith = "", param1Key = "", param1Value = "", param2Key = "", param2Value = "", param2Extra = "", param3 = "";
    ResultFullListener callback;
    private Application application;

    /**
     * The application is only used to build the first request's form parameters.
     */
    public ResiScraper(ResultFullListener callback, Application application) {
        this.callback = callback;
        this.application = application;
    }

    /**
     * Trims both strings and appends one {k, v} object in place; the same array is returned so
     * calls can be chained by reassignment.
     */
    private  JSONArray addEntry(JSONArray detailArray, String key, String value) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("k", key.trim());
            entry.put("v", value.trim());
            detailArray.put(entry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detailArray;
    }

    /**
     * Appends one history row keyed tgl, bln, jam, stat and ket with every value trimmed; the
     * array is mutated and returned.
     */
    private  JSONArray addTrcEntry(JSONArray history, String date, String month, String time, String lastStatus, String detail) {
        JSONObject entry = new JSONObject();
        try {
            entry.put("tgl", date.trim());
            entry.put("bln", month.trim());
            entry.put("jam", time.trim());
            entry.put("stat", lastStatus.trim());
            entry.put("ket",  detail.trim());
            history.put(entry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return history;
    }

    /**
     * Throws NullPointerException on a null resiNumber before any request is made.
     */
    public  void checkResi(String resiNumber, Activity activity) {
        // The uppercased number is used both in the tracking URL and as the resiNumber passed back
        // to the listener.
        final String rn = resiNumber.toUpperCase();
        // Fetch the tracking endpoint settings first, then query that endpoint for the receipt
        StringRequest authRequest = new StringRequest(Request.Method.POST, ResiUtils.server + "/r/secure/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any missing key in res throws JSONException, which goes to the catch
                            // at the end and reports a null result.
                            JSONObject config = new JSONObject(response);
                            config = config.getJSONObject("res");
                            apiUrl = config.getString("apiResi");
                            apiKey = config.getString("key");
                            userAgent = config.getString("ua");
                            host = config.getString("host");
                            xRequestedWith = config.getString("xrw");
                            param1Key = config.getString("c1");
                            param1Value = config.getString("c1v");
                            param2Key = config.getString("c2");
                            param2Value = config.getString("c2v");
                            param2Extra = config.getString("c2c");
                            param3 = config.getString("c3");

                            // The receipt number is appended straight to the end of the URL with
                            // no encoding.
                            apiUrl += rn;

                            Log.i(logTag, "start scrapting resi");

                            Response.Listener<String> responseListener;
                            Response.ErrorListener errorListener;

                            responseListener = new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    // Reset before parsing, so a failed parse does not leave a
                                    // partly filled object from this response in result.
                                    result = new JSONObject();
                                    JSONArray detail = new JSONArray();
                                    JSONArray trc = new JSONArray();
                                    try {
                                        JSONObject results = new JSONObject(response);

                                        // A response that has an error key at all is reported as
                                        // not found, whatever the key's value.
                                        if (!results.has("error")) {
                                            // Only the first element of detail is read; an empty
                                            // detail array throws JSONException and ends in the
                                            // failure callback.
                                            JSONObject loc = results.getJSONArray("detail").getJSONObject(0);
                                            JSONObject loc2 = results.getJSONObject("cnote");
                                            JSONObject resi = new JSONObject();

                                            // Each detail row is added only when its source key
                                            // exists, so the list can be shorter than the full set
                                            // and keeps this fixed order.
                                            if (loc.has("cnote_shipper_name")) {
                                                detail = addEntry(detail, "Nama Pengirim", loc.getString("cnote_shipper_name"));
                                            }
                                            if (loc.has("cnote_origin")) {
                                                detail = addEntry(detail, "Asal", loc.getString("cnote_origin"));
                                            }
                                            if (loc.has("cnote_shipper_city")) {
                                                detail = addEntry(detail, "Detail Asal", loc.getString("cnote_shipper_city"));
                                            }
                                            if (loc.has("cnote_date")) {
                                                detail = addEntry(detail, "Tgl Kirim", loc.getString("cnote_date"));
                                            }
                                            if (loc.has("cnote_receiver_name")) {
                                                detail = addEntry(detail, "Nama Tujuan", loc.getString("cnote_receiver_name"));
                                            }
                                            if (loc.has("cnote_receiver_city")) {
                                                detail = addEntry(detail, "Tujuan", loc.getString("cnote_receiver_city"));
                                            }
                                            if (loc.has("cnote_receiver_addr1")) {
                                                detail = addEntry(detail, "Detail Tujuan 1", loc.getString("cnote_receiver_addr1"));
                                            }
                                            if (loc.has("cnote_receiver_addr2")) {
                                                detail = addEntry(detail, "Detail Tujuan 2", loc.getString("cnote_receiver_addr2"));
                                            }
                                            if (loc.has("cnote_receiver_addr3")) {
                                                detail = addEntry(detail, "Detail Tujuan 3", loc.getString("cnote_receiver_addr3"));
                                            }
                                            if (loc.has("cnote_weight")) {
                                                detail = addEntry(detail, "Berat", loc.getString("cnote_weight") + " KG");
                                            }
                                            // optString returns an empty string for a missing key,
                                            // so the receiver, date and service rows appear only
                                            // when a delivery date exists and the receiver name is
                                            // non-empty.
                                            if (loc2.has("cnote_pod_date") && !loc2.optString("cnote_pod_receiver").equals("")) {
                                                if (loc2.has("cnote_pod_receiver")) {
                                                    detail = addEntry(detail, "Nama Penerima", loc2.getString("cnote_pod_receiver"));
                                                }
                                                if (loc2.has("cnote_pod_date")) {
                                                    detail = addEntry(detail, "Tgl Diterima", loc2.getString("cnote_pod_date"));
                                                }
                                                if (loc2.has("cnote_services_code")) {
                                                    detail = addEntry(detail, "Tipe Layanan", loc2.getString("cnote_services_code"));
                                                }
                                            }
                                            if (loc2.has("goods_desc")) {
                                                detail = addEntry(detail, "Isi Paket", loc2.getString("goods_desc"));
                                            }

                                            // Any pod_status other than DELIVERED maps to On
                                            // Shipping; a missing pod_status throws JSONException.
                                            String lastStatus = loc2.getString("pod_status").equals("DELIVERED") ? "Delivered" : "On Shipping";


                                            // A missing history array throws JSONException, so a
                                            // receipt without history is reported as a failure
                                            // rather than as an empty list.
                                            JSONArray history = results.getJSONArray("history");
                                            for (Integer i = 0; i < history.length(); i++) {
                                                JSONObject trackingLocation = history.getJSONObject(i);
                                                // The date string is split on spaces: the first
                                                // token is split again on hyphens, and the second
                                                // token becomes the time.
                                                String[] trcDate = trackingLocation.getString("date").split(" ");
                                                String[] dateParts = {};
                                                if(trcDate.length>0){
                                                    dateParts = trcDate[0].split("-");
                                                }
                                                // The first hyphen piece becomes tgl as is, the
                                                // second is parsed as an integer and turned into a
                                                // name by ResiUtils.monthName, and any piece that is
                                                // absent becomes a hyphen.
                                                String date = dateParts.length > 0 ? dateParts[0] : "-";
                                                String month = dateParts.length > 1 ? ResiUtils.monthName(Integer.valueOf(dateParts[1])) : "-";
                                                String time = trcDate.length > 1 ? trcDate[1] : "-";
                                                // The default used when the description matches none
                                                // of the keywords below.
                                                String state = "ON SHIPPING";
                                                String desc = trackingLocation.getString("desc");
                                                // The checks are ordered, so a description
                                                // containing both TRANSIT and DELIVERED is labelled
                                                // TRANSIT.
                                                if (desc.contains("TRANSIT")) {
                                                    state = "TRANSIT";
                                                } else if (desc.contains("WAREHOUSE")) {
                                                    state = "WAREHOUSE";
                                                } else if (desc.contains("SORTING")) {
                                                    state = "SORTING";
                                                } else if (desc.contains("DELIVERED")) {
                                                    state =  "DELIVERED";
                                                }
                                                trc = addTrcEntry(trc, date, month, time, state, desc);
                                            }

                                            // Keys come from ResiUtils.ParamKey constant names, so
                                            // renaming a constant changes the JSON the listener
                                            // receives.
                                            resi.put(ResiUtils.ParamKey.eks.name(), courier);
                                            resi.put(ResiUtils.ParamKey.resi.name(), rn);
                                            resi.put(ResiUtils.ParamKey.status.name(),  lastStatus);
                                            // asal and tujuan always exist in the result and fall
                                            // back to a hyphen when the source key is missing.
                                            if(loc.has("cnote_origin")){
                                                resi.put(ResiUtils.ParamKey.asal.name(), loc.getString("cnote_origin"));
                                            }else{
                                                resi.put(ResiUtils.ParamKey.asal.name(), "-");
                                            }
                                            if(loc.has("cnote_receiver_city")){
                                                resi.put(ResiUtils.ParamKey.tujuan.name(), loc.getString("cnote_receiver_city"));
                                            }else{
                                                resi.put(ResiUtils.ParamKey.tujuan.name(), "-");
                                            }
                                            resi.put(ResiUtils.ParamKey.det.name(), detail);
                                            // The combined label is used only when both ends are
                                            // known; otherwise it is the fixed "- >> -".
                                            if(loc.has("cnote_origin") && loc.has("cnote_receiver_city")){
                                                resi.put(ResiUtils.ParamKey.asal_tujuan.name(),  loc.getString("cnote_origin") + " >> " + loc.getString("cnote_receiver_city"));
                                            }else{
                                                resi.put(ResiUtils.ParamKey.asal_tujuan.name(), "- >> -");
                                            }
                                            resi.put(ResiUtils.ParamKey.trc.name(), trc);
                                            result.put("res", resi);

                                            // An empty error string marks success; the not-found
                                            // branch puts a message under the same key and no res
                                            // object.
                                            result.put(ResiUtils.ParamKey.error.name(), "");
                                            callback.onResultFull(result, result.toString(), rn);
                                        } else {
                                            result.put(ResiUtils.ParamKey.error.name(), "Resi tidak di temukan");
                                            callback.onResultFull(result, result.toString(), rn);
                                        }
                                    } catch (JSONException e) {
                                        // Parse failures here report errorResult rather than the
                                        // partly built result.
                                        e.printStackTrace();
                                        callback.onResultFull(errorResult, null, rn);
                                    }
                                }
                            };

                            // Handles timeouts and HTTP errors from the tracking request itself.
                            errorListener = new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i(logTag, "error while cek resi : " + error.getMessage());
                                    callback.onResultFull(errorResult, null, rn);
                                }
                            };

                            // Built as an anonymous subclass so the headers and form body are read
                            // from the fields at send time.
                            StringRequest trackerRequest = new StringRequest(Request.Method.POST, apiUrl, responseListener, errorListener) {
                                @Override
                                public Map<String, String> getHeaders() {
                                    Map<String, String> headers = new HashMap<>();
                                    headers.put("User-Agent", userAgent);
                                    headers.put("Host", host);
                                    // Only this header is optional; User-Agent and Host are always
                                    // sent, even when they are empty strings.
                                    if (!xRequestedWith.isEmpty()) headers.put("X-Requested-With", xRequestedWith);
                                    return headers;
                                }

                                // The form body is a HashMap, so if param1Key and param2Key are
                                // equal the second value replaces the first.
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> map = new HashMap<>();
                                    map.put(param1Key, param1Value);
                                    map.put(param2Key, param2Value);
                                    return map;
                                }
                            };
                            // 7000 ms timeout, one retry and a backoff multiplier of 1.0, so the
                            // retry waits the same 7000 ms.
                            trackerRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0F));
                            // A new queue is created for every request rather than shared between
                            // calls.
                            RequestQueue requestQueue = Volley.newRequestQueue(activity);
                            requestQueue.getCache().clear();

                            // The filter accepts every request, so cancelAll drops whatever this
                            // queue holds before the tracker request is added.
                            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    return true;
                                }
                            });
                            // Added after cancelAll, so the tracker request itself is never
                            // cancelled by that call.
                            requestQueue.add(trackerRequest);
                            ResiUtils.stopWhenFinished(requestQueue);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onResultFull(errorResult, null, rn);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure of the settings request reports a null result and never starts the
                // tracking request.
                Log.i(logTag, "error while cek resi : " + error.getMessage());
                callback.onResultFull(errorResult, null, rn);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The settings request's form body comes entirely from
                // ResiUtils.buildRequestParams.
                return ResiUtils.buildRequestParams(application);
            }
        };

        // Same timeout and single retry as the tracking request.
        authRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0F));
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        requestQueue.getCache().clear();
        // Runs before add, so the settings request is not cancelled by this filter.
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        // Enqueuing starts the chain; checkResi returns at once and the listener is called later,
        // on Volley's delivery thread.
        requestQueue.add(authRequest);
        ResiUtils.stopWhenFinished(requestQueue);
    }
}
