/*
 * Fetches delivery tariffs between two place codes for a parcel weight, in two chained network
 * calls. fetchTarif first POSTs app parameters to the ResiUtils server. The reply supplies the
 * tariff endpoint, request headers and the names of the form fields to send. Inside that reply's
 * handler, a second POST sends origin, destination and weight in kilograms under those names. The
 * returned services are reshaped into a "res" object that echoes the inputs and adds a service
 * list plus lowest and highest price. Every outcome ends in exactly one listener.onResultKey call,
 * carrying either the result and its JSON text, or fallbackResult and null.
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
import com.resta.cek_resta.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TarifLookup {
    String courier = "tiki";
    String logTag = "tracking - " +this.courier;
    /**
     * Passed to the listener on every failure path. This class never assigns it, so it stays null
     * unless set from elsewhere in the package.
     */
    JSONObject fallbackResult = null;
    ResultKeyListener listener;
    /**
     * Server-supplied endpoint and header values. They are overwritten on each call and read later
     * by getHeaders when the second request is sent.
     */
    String tarifUrl = "", userAgent = "", host = "", requestedWith = "",authorization ="",authKeyName = "";
    /**
     * Form field names for the second POST, taken from the first response rather than fixed, so
     * getParams sends whatever names the server provided.
     */
    String originParamName = "",destinationParamName = "",weightParamName = "";
    /**
     * Recreated when the second response arrives. As an instance field it is shared by every call
     * on this instance.
     */
    JSONObject result;
    private Application application;

    public TarifLookup(ResultKeyListener listen, Application app) {
        listener = listen;
        this.application = app;
    }

    /**
     * Appends {"t": service, "ts": desc, "p": price, "e": estimation}, all trimmed, to the given
     * array and returns that same array. A failing put is only printed, and that entry is skipped.
     */
    private JSONArray addEntry(JSONArray data, String service, String desc, String estimation, String price) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("t",service.trim());
            obj.put("ts", desc.trim());
            obj.put("p", price.trim());
            obj.put("e", estimation.trim());
            data.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Codes are sent unchanged. City names appear only in the result metadata, trimmed. weight
     * must parse as a number in grams, because getParams divides it by 1000 to send kilograms.
     */
    public void fetchTarif(final String asalCode, final String tujuanCode, final String asalCiti, final String tujuanCiti, final String weight,final Activity activity) {
        String fetcherUrl = ResiUtils.server + "/r/secure/";

        // the first response holds the endpoint, headers and parameter names used for the tariff lookup
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, fetcherUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // Any missing key in the first reply throws, and the listener gets
                            // fallbackResult without a second request being made.
                            JSONObject parserResponse = new JSONObject(response).getJSONObject("res");

                            tarifUrl = parserResponse.getString("apittf");
                            userAgent = parserResponse.getString("ua");
                            host = parserResponse.getString("host");
                            requestedWith = parserResponse.getString("xrw");

                            originParamName = parserResponse.getString("apittfo");
                            destinationParamName = parserResponse.getString("apittto");
                            weightParamName = parserResponse.getString("appttwe");
                            authKeyName = parserResponse.getString("apittfky");
                            authorization = parserResponse.getString("apittfky");


                            result = new JSONObject();
                            Log.i(logTag,"start scrapting for : "+tarifUrl);
                            final StringRequest stringRequest = new StringRequest(Request.Method.POST, tarifUrl ,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {



                                            Log.i(logTag,"respone : " + response);
                                            result = new JSONObject();
                                            JSONArray values = new JSONArray();
                                            try {
                                                // Prices stay in the full units sent in TARIFF.
                                                // lowestPrice 0 stands for "no price seen yet".
                                                Integer lowestPrice = 0,highestPrice = 0,iPrice = 0;

                                                JSONObject metaData = new JSONObject();
                                                // The metadata echoes the caller's inputs so the
                                                // receiver can show or store the query alongside its
                                                // prices.
                                                metaData.put(ResiUtils.ParamKey.asalc.name(),asalCode);
                                                metaData.put(ResiUtils.ParamKey.tujuanc.name(),tujuanCode);
                                                metaData.put(ResiUtils.ParamKey.asal.name(),asalCiti.trim());
                                                metaData.put(ResiUtils.ParamKey.tujuan.name(),tujuanCiti.trim());
                                                metaData.put(ResiUtils.ParamKey.brt.name(),weight);
                                                metaData.put(ResiUtils.ParamKey.eks.name(), ResiUtils.CourierCode.TIKI);

                                                JSONObject finalObj = new JSONObject(response);
                                                // Expected shape: {"response": [{"SERVICE",
                                                // "DESCRIPTION", "EST_DAY", "TARIFF"}, ...]}. A
                                                // missing array or field throws and drops the whole
                                                // result.
                                                JSONArray arr = finalObj.getJSONArray("response");
                                                for (Integer i = 0; i < arr.length(); i++) {
                                                    JSONObject item = arr.getJSONObject(i);
                                                    String service = item.getString("SERVICE");
                                                    String desc = item.getString("DESCRIPTION");
                                                    String estDay = item.getString("EST_DAY");
                                                    // Non-empty, non-zero estimates get the localized
                                                    // day label appended, e.g. "2" becomes "2 " plus
                                                    // label_hari. "" and "0" are passed on unchanged.
                                                    if (!estDay.trim().equals("") && !estDay.trim().equals("0")) {
                                                        estDay = estDay + " " + activity.getString(R.string.label_hari);
                                                    }
                                                    iPrice = Integer.valueOf(item.getString("TARIFF"));

                                                    // track highest and lowest price
                                                    highestPrice = (iPrice > highestPrice)? iPrice:highestPrice;
                                                    // A lowest of 0 counts as unset, so the first price
                                                    // seeds it. A TARIFF of 0 leaves it at 0, and the
                                                    // next price then replaces it.
                                                    if (lowestPrice == 0) {
                                                        lowestPrice = iPrice;
                                                    }
                                                    lowestPrice = (iPrice < lowestPrice) ? iPrice:lowestPrice;

                                                    // The listed price is in thousands, truncated by
                                                    // integer division: 18500 becomes "18". harga1 and
                                                    // harga2 below keep the full amounts.
                                                    String price = String.valueOf(Integer.valueOf(iPrice/1000));

                                                    values = addEntry(values,service,desc,estDay,price);

                                                }

                                                metaData.put(ResiUtils.ParamKey.trf.name(), values);
                                                metaData.put(ResiUtils.ParamKey.harga1.name(), String.valueOf(lowestPrice));
                                                metaData.put(ResiUtils.ParamKey.harga2.name(), String.valueOf(highestPrice));

                                                // Final shape: {"res": {asalc, tujuanc, asal,
                                                // tujuan, brt, eks, trf, harga1, harga2}, error:
                                                // ""}. harga1 is the lowest price and harga2 the
                                                // highest, both as strings.
                                                result.put("res",metaData);
                                                result.put(ResiUtils.ParamKey.error.name(),"");

                                                Log.i(logTag, result.toString());
                                                // On success the listener gets both the object and
                                                // its JSON text. Every failure path sends
                                                // fallbackResult with a null string instead.
                                                listener.onResultKey(result, result.toString());

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                listener.onResultKey(fallbackResult, null);

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i(logTag, "error while cek tarif : " + error.getMessage());
                                    listener.onResultKey(fallbackResult, null);
                                }
                            }){
                                @Override
                                public Map<String, String> getHeaders() {
                                    // Headers come from the server values stored by the first
                                    // reply. X-Requested-With is left out when its value is empty,
                                    // while the other three are always sent.
                                    Map<String,String> params = new HashMap<>();
                                    params.put("User-Agent",userAgent);
                                    params.put("Host",host);
                                    if (!requestedWith.isEmpty()) {
                                        params.put("X-Requested-With",requestedWith);
                                    }
                                    params.put("Authorization",authorization);

                                    return params;
                                }
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String,String> params = new HashMap<>();
                                    // Grams to kilograms as a double string, e.g. weight "1500" is
                                    // sent as "1.5" and "1000" as "1.0".
                                    Double kg = Double.valueOf(weight) / 1000;
                                    params.put(originParamName,asalCode);
                                    params.put(destinationParamName,tujuanCode);
                                    params.put(weightParamName,String.valueOf(kg));

                                    return params;
                                }
                            };

                            // 6000 ms timeout with one retry at the same timeout (multiplier 1.0).
                            // The outer request uses 7000 ms.
                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
                            RequestQueue queue = Volley.newRequestQueue(activity);
                            // clear the cache and cancel every pending request
                            queue.getCache().clear();
                            queue.cancelAll(new RequestQueue.RequestFilter() {
                                @Override
                                public boolean apply(Request<?> request) {
                                    return true;
                                }
                            });
                            queue.add(stringRequest);
                            ResiUtils.stopWhenFinished(queue);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onResultKey(fallbackResult, null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(logTag, "error while cek tarif : " + error.getMessage());
                listener.onResultKey(fallbackResult, null);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The first POST's form fields come wholly from ResiUtils.buildRequestParams,
                // using the Application stored at construction.
                return ResiUtils.buildRequestParams(application);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0f));
        // A fresh RequestQueue is made per call, so the cancel-all filter below only reaches this
        // queue's own requests.
        RequestQueue queue = Volley.newRequestQueue(activity);
        // clear the cache and cancel every pending request
        queue.getCache().clear();
        queue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });

        queue.add(stringRequest);
        ResiUtils.stopWhenFinished(queue);


    }

}
