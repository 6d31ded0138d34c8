/*
 * Loads a list of code/label options for one courier in two chained POST requests and hands the
 * result to a ResultListener. loadOptions first posts to the ResiUtils.server config endpoint and
 * copies the returned "res" fields into this object's fields. Only after that does it build the
 * second request, whose URL, headers and body all come from those fields. The lookup response's
 * "detail" array becomes a "list" of {k, v} objects with an empty error entry. Every failure,
 * whether network or JSON, ends in listener.onResult(errorResult), so each call produces exactly
 * one listener callback.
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

public class JneCityLoader {
    ResultListener listener;
    private Application application;
    String courier = "jne";
    String logTag = "scrapting - " + courier;
    JSONObject resultJson = new JSONObject();
    /**
     * Passed to the listener on every failure path; nothing in this class assigns it, so listeners
     * receive null there.
     */
    JSONObject errorResult = null;
    /**
     * These config fields start empty and are overwritten by each config response; the inner
     * request's getHeaders and getParams read them later, so overlapping loadOptions calls on one
     * instance share whatever the latest response wrote.
     */
    String apiTrOrigin = "";
    String apiTrDest = "";
    String apiKey = "";
    String userAgent = "";
    String hostHeader = "";
    String requestedWith = "";
    String param1Key = "";
    String param1Value = "";
    String param2Key = "";
    String param2Value = "";

    public JneCityLoader(ResultListener listener, Application app) {
        this.listener = listener;
        this.application = app;
    }

    /**
     * Appends {"k": key, "v": value}, both trimmed, to the given array and returns that same
     * array, so callers can reassign the result without copying.
     */
    private JSONArray addOptionValue(JSONArray data, String key, String value) {
        JSONObject item = new JSONObject();
        try {
            item.put("k", key.trim());
            item.put("v", value.trim());
            data.put(item);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Takes the config callback as the only place that starts the second request, so the lookup
     * never runs with the empty initial field values.
     */
    public void loadOptions(final String origincode, final String desiredcode, final String currentLink, final Activity activ) {
        // The config request supplies the endpoint, headers and body parameters used for the actual lookup
        StringRequest stringRequest = new StringRequest(Request.Method.POST, ResiUtils.server + "/r/secure/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jRoot = new JSONObject(response);
                    // A missing "res" object or any missing key below throws JSONException, which
                    // skips the lookup and reports errorResult from the catch at the bottom.
                    JSONObject jsonss = jRoot.getJSONObject("res");
                    apiTrOrigin = jsonss.getString("apiTrOrg");
                    apiTrDest = jsonss.getString("apiTrDes");
                    apiKey = jsonss.getString("key");
                    userAgent = jsonss.getString("ua");
                    hostHeader = jsonss.getString("host");
                    requestedWith = jsonss.getString("xrw");
                    param1Key = jsonss.getString("c1");
                    param1Value = jsonss.getString("c1v");
                    param2Key = jsonss.getString("c2");
                    param2Value = jsonss.getString("c2v");

                    // Exactly "tj" selects the destination endpoint plus desiredcode; any other
                    // currentLink selects the origin endpoint plus origincode. For example, "tj"
                    // with desiredcode "X1" gives apiTrDest + "X1", with no separator added.
                    final String apiURL = (currentLink.equals("tj") ? apiTrDest : apiTrOrigin) + (currentLink.equals("tj") ? desiredcode : origincode);

                    Log.i(logTag, "start scrapting tarif");

                    StringRequest stringRequest = new StringRequest(Request.Method.POST, apiURL, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            JSONObject final_data = new JSONObject();
                            Log.i(logTag, "respone : " + response);
                            JSONArray optiondatas = new JSONArray();
                            try {
                                JSONObject root = new JSONObject(response);
                                JSONArray jOptions = root.getJSONArray("detail");
                                // Every "detail" entry must carry both "code" and "label"; one
                                // entry without either aborts the whole list through the
                                // JSONException catch. No partial result is sent.
                                for (Integer x = 0; x < jOptions.length(); x++) {
                                    JSONObject option = jOptions.getJSONObject(x);

                                    String k = option.getString("code");
                                    String v = option.getString("label");
                                    if (k != null && v != null) {
                                        optiondatas = addOptionValue(optiondatas, k, v);
                                    }
                                }

                                // On success the listener receives {"list": [...], error: ""}; an
                                // empty "detail" array still succeeds with an empty list.
                                final_data.put("list", optiondatas);
                                final_data.put(ResiUtils.ParamKey.error.name(), "");
                                listener.onResult(final_data);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onResult(errorResult);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i(logTag, "error while cek tarif : " + error.getMessage());
                            listener.onResult(errorResult);
                        }
                    }) {
                        @Override
                        public Map<String, String> getHeaders() {
                            Map<String, String> headers = new HashMap<String, String>();
                            headers.put("User-Agent", userAgent);
                            headers.put("Host", hostHeader);
                            if (!requestedWith.isEmpty())
                                headers.put("X-Requested-With", requestedWith);

                            return headers;
                        }

                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put(param1Key, param1Value);
                            params.put(param2Key, param2Value);

                            return params;
                        }
                    };
                    // 7000 ms initial timeout, with Volley's default retry count and backoff
                    // multiplier.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // Each request gets its own new queue, which is cleared and then handed to
                    // ResiUtils.stopWhenFinished after the request is added.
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
                    listener.onResult(errorResult);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(logTag, "error while cek tarif : " + error.getMessage());
                listener.onResult(errorResult);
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
