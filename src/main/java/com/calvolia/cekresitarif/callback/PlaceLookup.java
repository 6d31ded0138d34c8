/*
 * Looks up courier place codes for a city name in two chained network calls. fetchPlaces first
 * POSTs app parameters to the ResiUtils server. The "res" object in that reply supplies the lookup
 * endpoint. Inside that reply's handler, a GET is sent to the endpoint with the URL-encoded city
 * appended. The JSON array it returns is turned into a list of {"k","v"} pairs for the
 * ResultListener. Every failure at either step ends in one listener call with fallbackResult, so
 * the caller always hears back exactly once per fetchPlaces call.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceLookup {
    /**
     * Field initializers run in order, so logTag sees courier already set and becomes "tracking -
     * tiki".
     */
    String courier = "tiki";
    String logTag = "tracking - " +this.courier;
    /**
     * Handed to the listener on every failure path. Nothing in this class assigns it, so it keeps
     * its null start value unless something else in the package sets it.
     */
    JSONObject fallbackResult = null;
    ResultListener listener;
    /**
     * Filled from the first response on each call. Because they are instance fields, overlapping
     * calls on one instance overwrite each other's values.
     */
    String tarifUrl = "", userAgent = "", host = "", requestedWith = "";
    private Application application;

    public PlaceLookup(ResultListener listen, Application app) {
        listener = listen;
        this.application = app;
    }

    /**
     * Appends one {"k": key, "v": val} object with both strings trimmed and returns the same array
     * it was given, so the caller's reassignment keeps pointing at one array. If put fails, the
     * error is only printed and that entry is left out.
     */
    private JSONArray addEntry(JSONArray data, String key, String val) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("k", key.trim());
            obj.put("v", val.trim());
            data.put(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Returns at once. The result arrives later through listener.onResult, delivered by Volley's
     * main-thread callback, carrying either {"list": [...], error: ""} or fallbackResult.
     */
    public void fetchPlaces(final String origin, final String destination, final String query, final Activity activity) {

        String fetcherUrl = ResiUtils.server + "/r/secure/";

        // the first response holds the endpoint and headers used for the place lookup
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, fetcherUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            // A missing "res" object or any missing field throws JSONException
                            // here. The outer catch turns that into fallbackResult, and the second
                            // request is never sent.
                            JSONObject parserResponse = new JSONObject(response).getJSONObject("res");

                            tarifUrl = parserResponse.getString("apitat");
                            userAgent = parserResponse.getString("ua");
                            host = parserResponse.getString("host");
                            requestedWith = parserResponse.getString("xrw");

                            // Only the query value "tj" picks destination; every other value looks
                            // up origin. The name is encoded as UTF-8 because it is pasted
                            // straight onto the URL, e.g. "Jakarta Barat" becomes "Jakarta+Barat".
                            String place = (query.equals("tj")) ? destination : origin;
                            try {
                                place = URLEncoder.encode(place, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            Log.i(logTag,"start scrapting tarif");
                            // The reply must be a bare JSON array of objects with "code" and
                            // "name", e.g. [{"code":"CGK","name":"Jakarta"}]. An object or a blank
                            // body fails the parse below.
                            final StringRequest stringRequest = new StringRequest(Request.Method.GET, tarifUrl + place,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            final JSONObject result = new JSONObject();

                                            Log.i(logTag,"respone : " + response);
                                            JSONArray places = new JSONArray();
                                            try {
                                                JSONArray arr = new JSONArray(response);
                                                // Any element missing code or name throws and
                                                // abandons the whole loop, so the listener never
                                                // receives a partial list.
                                                for (Integer i = 0; i < arr.length(); i++) {
                                                    JSONObject item = arr.getJSONObject(i);
                                                    String code = item.getString("code");
                                                    String name = item.getString("name");

                                                    if (code != null && name != null) {
                                                        places = addEntry(places, code, name);
                                                    }
                                                }

                                                result.put("list", places);

                                                // An empty error value is what marks this result as
                                                // a success to the listener.
                                                result.put(ResiUtils.ParamKey.error.name(), "");
                                                listener.onResult(result);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                listener.onResult(fallbackResult);

                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Log.i(logTag, "error while cek tarif : " + error.getMessage());
                                    listener.onResult(fallbackResult);
                                }
                            });

                            // 6000 ms timeout with one retry and backoff multiplier 1.0, so the
                            // retry also waits 6000 ms. That is shorter than the 7000 ms given to
                            // the first request.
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
                            listener.onResult(fallbackResult);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(logTag, "error while cek tarif : " + error.getMessage());
                listener.onResult(fallbackResult);
            }
        }){
            @Override
            protected Map<String, String> getParams() {
                // The first POST's form fields come entirely from ResiUtils.buildRequestParams,
                // using the Application stored at construction.
                return ResiUtils.buildRequestParams(application);
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(7000, 1, 1.0f));
        // Each call builds a fresh RequestQueue from the activity, so the cancel-all filter below
        // only reaches requests in this new queue. Requests already queued by earlier calls are
        // untouched.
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
