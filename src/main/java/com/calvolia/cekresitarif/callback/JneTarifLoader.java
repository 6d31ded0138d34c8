/*
 * Fetches shipping rates for one origin/destination/weight from a courier endpoint in two chained
 * POST requests and reports them to a ResultKeyListener. fetchRates first posts to the
 * ResiUtils.server config endpoint to get the rate URL, header values and the body parameter
 * names. It then posts the codes and the weight in kilograms under those names. Each entry of the
 * response's "price" array becomes a {t, ts, p, e} row: raw service name, readable name, price in
 * thousands and estimated days. The rows are collected together with the request echo and the
 * cheapest and dearest full prices. Failures always call onResultKey(errorResult, null); success
 * passes the JSON and its string form.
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

public class JneTarifLoader {
    ResultKeyListener listener;
    private Application application;
    String courier = "jne";
    String logTag = "scrapting - " + courier;
    JSONObject resultJson = new JSONObject();

    /**
     * Sent on every failure path alongside a null string; nothing in this class assigns it, so
     * failures deliver null.
     */
    JSONObject errorResult = null;
    /**
     * Config fields are written by each config response and read later by the inner request's
     * overrides; overlapping fetchRates calls on one instance share them.
     */
    String originName = "";
    String apiTarifUrl = "";
    String apiKey = "";
    String userAgent = "";
    String hostHeader = "";
    String requestedWith = "";
    String paramOriginKey = "";
    String paramDestKey = "";
    String paramWeightKey = "";
    String signature = "";
    String param1Key = "";
    String param1Value = "";
    String param2Key = "";
    String param2Value = "";

    public JneTarifLoader(ResultKeyListener listener, Application app) {
        this.listener = listener;
        this.application = app;
    }

    /**
     * Maps a service code to a readable name by exact, case-sensitive match. Several codes share
     * one name, for example "SS" and "SPS" both give "Super Speed". Any code not listed comes back
     * unchanged, so "XYZ" stays "XYZ".
     */
    private String readServices(String s) {
        switch (s) {
            case "CTC":
                s = "City To City";
                break;

            case "CTCYES":
                s = "City To City Yakin Esok Sampai";
                break;

            case "CTCOKE":
                s = "City To City Ongkos Kirim Ekonomis";
                break;

            case "CTCSPS":
                s = "City To City Super Speed";
                break;

            case "REG":
                s = "Regular";
                break;

            case "SS":
            case "SPS":
                s = "Super Speed";
                break;

            case "YES":
                s = "Yakin Esok Sampai";
                break;

            case "OKE":
                s = "Ongkos Kirim Ekonomis";
                break;

            case "PELIKAN":
                s = "Pengiriman Lintas Kawasan";
                break;

            case "J":
            case "JTR":
            case "JTR2":
            case "JTR>2":
            case "JTR250":
            case "JTR<150":
            case "JTR>250":
                s = "JNE Trucking";
                break;
        }
        return s;
    }

    /**
     * Appends one row with keys t (service code), ts (readable name), p (price text) and e
     * (estimate), all trimmed. It returns the same array it was given.
     */
    private JSONArray addResultValue(JSONArray data, String servicex, String z, String etd, String ttarif) {
        JSONObject item = new JSONObject();
        try {
            item.put("t", servicex.trim());
            item.put("ts", z.trim());
            item.put("p", ttarif.trim());
            item.put("e", etd.trim());
            data.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * The rate request is built only inside the config callback, so its URL, headers and parameter
     * names are never the empty initial values.
     */
    public void fetchRates(final String origincode, final String destinationcode, final String origin, final String destination, final String weight, final Activity activ) {
        // The config request supplies the endpoint, headers and body parameter names used for the rate lookup
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResiUtils.server + "/r/secure/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jRoot = new JSONObject(response);
                    // Missing "res" or any of the listed keys throws JSONException; the catch at
                    // the end then reports the error and no rate request is sent.
                    JSONObject jsonss = jRoot.getJSONObject("res");
                    apiTarifUrl = jsonss.getString("apiTarif");
                    userAgent = jsonss.getString("ua");
                    hostHeader = jsonss.getString("host");
                    requestedWith = jsonss.getString("xrw");
                    param1Key = jsonss.getString("c1");
                    param1Value = jsonss.getString("c1v");
                    param2Key = jsonss.getString("c2");
                    param2Value = jsonss.getString("c2v");
                    paramOriginKey = jsonss.getString("t1");
                    paramDestKey = jsonss.getString("t2");
                    paramWeightKey = jsonss.getString("t3");

                    Log.i(logTag, "start scrapting tarif");
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiTarifUrl, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i(logTag, "respone : " + response);
                            // The shared resultJson is rebuilt on every rate response, so a
                            // previous call's result is not reused.
                            resultJson = new JSONObject();
                            JSONArray optiondatas = new JSONArray();
                            try {
                                JSONObject root = new JSONObject(response);
                                JSONArray jPrices = root.getJSONArray("price");
                                // Both bounds start at 0. min takes the first price it sees and
                                // then only lower ones. For prices 18000, 9000, 25000 this ends
                                // with min 9000 and max 25000. With an empty "price" array both
                                // stay "0".
                                Integer max = 0, min = 0;
                                JSONObject final_data = new JSONObject();
                                // The result echoes the caller's inputs under ResiUtils.ParamKey
                                // names, so the listener can tell which query it answers.
                                final_data.put(ResiUtils.ParamKey.asalc.name(), origincode);
                                final_data.put(ResiUtils.ParamKey.tujuanc.name(), destinationcode);
                                final_data.put(ResiUtils.ParamKey.asal.name(), origin);
                                final_data.put(ResiUtils.ParamKey.tujuan.name(), destination);
                                final_data.put(ResiUtils.ParamKey.brt.name(), weight);
                                final_data.put(ResiUtils.ParamKey.eks.name(), ResiUtils.CourierCode.JNE);


                                for (Integer x = 0; x < jPrices.length(); x++) {
                                    JSONObject services = jPrices.getJSONObject(x);
                                    String servicex = services.getString("service_display");
                                    String z = readServices(servicex);

                                    String etd = "";
                                    String etd1 = "";
                                    String etd2 = "";
                                    String ttarif = "";
                                    // A missing key or the literal text "null" leaves that bound
                                    // empty.
                                    if (services.has("etd_from") && !services.getString("etd_from").equals("null") && services.getString("etd_from") != null)
                                        etd1 = services.getString("etd_from").trim();

                                    if (services.has("etd_thru") && !services.getString("etd_thru").equals("null") && services.getString("etd_thru") != null)
                                        etd2 = services.getString("etd_thru").trim();

                                    // Estimates combine as follows: "2" and "3" give "2 - 3", "2"
                                    // alone gives "2", "3" alone gives "3", and two empty bounds
                                    // give "".
                                    if (!etd1.equals("") && !etd2.equals("")) {
                                        etd = etd1 + " - " + etd2;
                                    } else if (!etd1.equals("") && etd2.equals("")) {
                                        etd = etd1;
                                    } else {
                                        etd = etd2;
                                    }

                                    // The R.string.label_hari text is appended only when there is
                                    // an estimate, so a row with no bounds keeps an empty e.
                                    if (!etd.trim().equals(""))
                                        etd = etd + " " + activ.getString(R.string.label_hari);

                                    // "price" must be an integer string. The full value feeds min
                                    // and max, while the row shows it divided by 1000 with integer
                                    // division: 25000 becomes "25" and 25500 also becomes "25".
                                    Integer k = Integer.valueOf(services.getString("price"));
                                    max = k.intValue() > max.intValue() ? k : max;
                                    min = min.intValue() == 0 ? k : min;
                                    min = k.intValue() < min.intValue() ? k : min;

                                    ttarif = String.valueOf(Integer.valueOf(k) / 1000);
                                    optiondatas = addResultValue(optiondatas, servicex, z, etd, ttarif);
                                }

                                // harga1 and harga2 keep full prices, not thousands, unlike the
                                // per-row p values.
                                final_data.put(ResiUtils.ParamKey.trf.name(), optiondatas);
                                final_data.put(ResiUtils.ParamKey.harga1.name(), String.valueOf(min));
                                final_data.put(ResiUtils.ParamKey.harga2.name(), String.valueOf(max));

                                // Success shape is {"res": final_data, error: ""}. The listener
                                // gets both the object and its serialized string.
                                resultJson.put("res", final_data);
                                resultJson.put(ResiUtils.ParamKey.error.name(), "");
                                listener.onResultKey(resultJson, resultJson.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onResultKey(errorResult, null);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i(logTag, "error while cek tarif : " + error.getMessage());
                            listener.onResultKey(errorResult, null);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            // User-Agent and Host come from the config. X-Requested-With is added
                            // only for a non-empty config value.
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("User-Agent", userAgent);
                            headers.put("Host", hostHeader);
                            if (!requestedWith.isEmpty())
                                headers.put("X-Requested-With", requestedWith);

                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            // Body keys are all names supplied by the config. Duplicate names keep
                            // the last value put, so the weight, put last, would win over an
                            // earlier pair with the same key.
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(param1Key, param1Value);
                            params.put(param2Key, param2Value);
                            // weight is given in grams, the endpoint expects kilograms
                            Double kg = Double.valueOf(weight) / 1000;
                            params.put(paramOriginKey, origincode);
                            params.put(paramDestKey, destinationcode);
                            params.put(paramWeightKey, String.valueOf(kg));

                            return params;
                        }
                    };

                    // 7000 ms initial timeout, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // A fresh queue per request. It is cleared, the request is added, and the
                    // queue is passed to ResiUtils.stopWhenFinished.
                    RequestQueue mRequestQueue = Volley.newRequestQueue(activ);
                    mRequestQueue.getCache().clear();
                    mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                        @Override
                        public boolean apply(Request<?> request) {
                            return true;
                        }
                    });
                    mRequestQueue.add(stringRequest);
                    ResiUtils.stopWhenFinished(mRequestQueue);

                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onResultKey(errorResult, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(logTag, "error while cek tarif : " + error.getMessage());
                listener.onResultKey(errorResult, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return ResiUtils.buildRequestParams(application);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue mRequestQueue = Volley.newRequestQueue(activ);
        mRequestQueue.getCache().clear();
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
        mRequestQueue.add(stringRequest);
        ResiUtils.stopWhenFinished(mRequestQueue);
    }
}
