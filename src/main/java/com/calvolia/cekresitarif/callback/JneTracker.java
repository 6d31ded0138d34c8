/*
 * Looks up a JNE shipment through the courier's tracking web pages in three network steps around a
 * captcha that the user solves by hand. requestCaptcha loads the trace page, saves its form token
 * in settings and passes the captcha image URL to loadCaptchaImage, which downloads the picture
 * off the UI thread and shows a CaptchaDialog. submitTracking posts the code, the saved token and
 * the typed captcha back to that page; on success fetchTracking opens the loading screen,
 * downloads the detail page and scrapes its tables into JSON. Every path ends in
 * callback.onResultFull, with either the shared result object and its string form or null and
 * null. submitTracking depends on requestCaptcha having run first, because it reads the token that
 * requestCaptcha saved.
 */
package com.calvolia.cekresitarif.callback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvolia.cekresitarif.etc.CaptchaDialog;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.calvolia.cekresitarif.page.loading;
import com.resta.cek_resta.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JneTracker {
    String courier = "jne";
    String logTag = "scrapting - " + courier;
    /**
     * One result object per tracker, reused across calls: success writes "res" and an empty error,
     * and failures write an error message, so keys from an earlier call stay until they are
     * overwritten.
     */
    JSONObject result = new JSONObject();
    /**
     * Never assigned in this class, so every failure callback that passes errorResult hands the
     * listener a null result and a null string.
     */
    JSONObject errorResult = null;
    String empty = "";

    ResultFullListener callback;
    private Application application;
    /**
     * Only the three-argument constructor sets this; loadCaptchaImage needs it to show the captcha
     * dialog.
     */
    FragmentManager fragmentManager;

    public JneTracker (ResultFullListener callback, Application application, FragmentManager fragmentManager) {
        this.callback = callback;
        this.application = application;
        this.fragmentManager = fragmentManager;
    }


    /**
     * Stores only the callback and the application; resi and activity are not kept, and
     * fragmentManager stays unset.
     */
    public JneTracker(final ResultFullListener callback, final Application application, String resi, Activity activity) {
        this.callback = callback;
        this.application = application;
    }

    /**
     * Appends {"k": key, "v": value} with both sides trimmed and returns the same array, so
     * callers can chain calls; a null key or value throws NullPointerException from trim, which
     * this catch does not handle.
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
     * Builds one history row with keys tgl, bln, jam, stat and ket, all trimmed, and appends it to
     * the array it was given.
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

    private void loadCaptchaImage(final String imageUrl, final String resi, final Activity activity){
        // The picture is fetched off the main thread; the dialog, or the failure, is shown back on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    URL url = new URL(imageUrl);
                    InputStream in = (InputStream) url.getContent();
                    // decodeStream returns null when the bytes are not an image, and that sends
                    // the UI-thread code below into the failure callback.
                    bmp = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The possibly null bitmap is copied into a final local so the UI-thread runnable
                // can read it.
                final Bitmap captcha = bmp;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing picture, a malformed URL or an I/O error all arrive here as
                        // null and end the lookup with a null result.
                        if (captcha == null) {
                            callback.onResultFull(errorResult, null, resi);
                            return;
                        }
                        CaptchaDialog dg = new CaptchaDialog(callback, application, resi, activity, true);
                        dg.setTitle(activity.getString(R.string.label_captcha));
                        dg.setMessage(activity.getString(R.string.label_captcha_promp));
                        dg.setBitmap(captcha);
                        // The dialog cannot be dismissed with back or an outside tap, so the user
                        // has to answer it.
                        dg.setCancelable(false);
                        try {
                            dg.show(fragmentManager, "tes");
                        } catch (IllegalStateException e) {
                            // Left before the picture came: the screen's state is saved, and the lookup fails.
                            callback.onResultFull(errorResult, null, resi);
                        }
                    }
                });
            }
        }).start();
    }

    private void fetchTracking(final String resi, final Activity activity, final String captcha){
        // Runs only after the captcha POST succeeded; the captcha is logged for tracing only, and
        // this GET never sends it.
        Log.i(logTag, "last call resi  :" + resi + " dan captcha : " + captcha);

        // The loading screen opens before the request goes out, and nothing in this class closes
        // it.
        Intent intent = new Intent(activity, loading.class);
        activity.startActivity(intent);

        // The waybill number is appended to the path as given, with no encoding.
        String urlTrack = ResiUtils.jneSite + "/id/tracking/detail-new/" + resi;

        StringRequest stringReq = new StringRequest(Request.Method.GET, urlTrack,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray trackingArray = new JSONArray();
                            JSONArray detailArray = new JSONArray();

                            Document doc = Jsoup.parse(response);

                            // The detail page is read by table position: table 0 holds the
                            // shipment, table 1 the sender and receiver, table 2 the history. If a
                            // table is missing, the selection is empty, text() returns "", and the
                            // fields come out blank instead of throwing.
                            Elements delivery = doc.select(".main-content table").eq(0).select("tbody");
                            Elements people = doc.select(".main-content table").eq(1).select("tbody");
                            Elements historyTrek = doc.select(".main-content table").eq(2).select("tbody");

                            // Jsoup's :eq is zero-based, so from the first row of the shipment
                            // table cells 1 to 4 give the service, send date, origin and
                            // destination.
                            String journeyService = delivery.select("tr:eq("+0+") td:eq("+1+")").text();
                            String tglKirim = delivery.select("tr:eq("+0+") td:eq("+2+")").text();
                            String jne_origin = delivery.select("tr:eq("+0+") td:eq("+3+")").text();
                            String jne_destination = delivery.select("tr:eq("+0+") td:eq("+4+")").text();

                            // In the people table, row 0 holds the names and row 1 the addresses;
                            // column 0 is the sender and column 1 the receiver.
                            String consignor_name = people.select("tr:eq("+0+") td:eq("+0+")").text();
                            String consignee_name = people.select("tr:eq("+0+") td:eq("+1+")").text();
                            String consignor_address = people.select("tr:eq("+1+") td:eq("+0+")").text();
                            String consignee_address = people.select("tr:eq("+1+") td:eq("+1+")").text();

                            Elements trekteks = historyTrek.select("tr");

                            // This local shadows the field; it becomes the inner object stored
                            // under "res".
                            JSONObject result = new JSONObject();

                            detailArray = addPair(detailArray, "Tgl Kirim", tglKirim);
                            detailArray = addPair(detailArray, "Layanan", journeyService);
                            detailArray = addPair(detailArray, "Asal", jne_origin);
                            detailArray = addPair(detailArray, "Tujuan", jne_destination);

                            detailArray = addPair(detailArray, "Pengirim", consignor_name);
                            detailArray = addPair(detailArray, "Alamat Pengirim", consignor_address);
                            detailArray = addPair(detailArray, "Penerima", consignee_name);
                            detailArray = addPair(detailArray, "Alamat Penerima", consignee_address);

                            String ketTracking;
                            String tglTracking;
                            String jamTracking;
                            String statTracking;
                            // The overall status starts as On Shipping and changes only when a row
                            // mentions "delivered". Once set, it stays Delivered even if later
                            // rows match other words.
                            String statusDelivery = "On Shipping";

                            for(Element t : trekteks){
                                ketTracking = t.select("td:eq(1)").text();

                                // The checks run in order, so a remark that contains both
                                // "manifest" and "delivered" is labelled Manifest and leaves the
                                // overall status unchanged.
                                if(ketTracking.toLowerCase().contains("manifest")){
                                    statTracking = "Manifest";
                                } else if(ketTracking.toLowerCase().contains("sorting")){
                                    statTracking = "Sorting";
                                } else if(ketTracking.toLowerCase().contains("delivered")){
                                    statTracking = "Delivered";
                                    statusDelivery = "Delivered";
                                } else {
                                    statTracking = "On Shipping";
                                }

                                // The first cell is expected to look like "DD-MM-YYYY hh:mm". For
                                // a cell with day 05, month 07 and time 14:30, t1 is [date,
                                // "14:30"], t2 is ["05", "07", year], tgl is "05", the month
                                // becomes monthName(7) and jam is "14:30".
                                String td = t.select("td:eq(0)").text().trim();

                                // Splitting an empty cell still yields [""], so t1 always has one
                                // element; then t2 is [""], tgl becomes "", and m and jam fall
                                // back to "-".
                                String[] t1 = td.split(" ");
                                String[] t2 = new String[0];
                                if(t1.length > 0){
                                    t2 = t1[0].split("-");
                                }

                                tglTracking = t2.length > 0 ? t2[0] : "-";
                                String m = t2.length > 1 ? t2[1] : "-";
                                // A month part that is not numeric makes new Integer throw
                                // NumberFormatException, which the outer catch turns into a failed
                                // lookup for the whole waybill.
                                m = m.equals("-") ? m : ResiUtils.monthName(new Integer(m));
                                jamTracking = t1.length > 1 ? t1[1] : "-";


                                trackingArray = addTracking(trackingArray, tglTracking, m, jamTracking, statTracking, ketTracking);
                            }

                            result.put(ResiUtils.ParamKey.eks.name(), courier);
                            result.put(ResiUtils.ParamKey.resi.name(), resi);
                            result.put(ResiUtils.ParamKey.status.name(), statusDelivery);
                            result.put(ResiUtils.ParamKey.asal.name(), jne_origin);
                            result.put(ResiUtils.ParamKey.tujuan.name(), jne_destination);
                            result.put(ResiUtils.ParamKey.det.name(), detailArray);
                            // Gives "origin >> destination", or only the destination when the
                            // origin cell was empty.
                            result.put(ResiUtils.ParamKey.asal_tujuan.name(), (jne_origin.equals(empty) ? "" : jne_origin+" >> ")+jne_destination);
                            result.put(ResiUtils.ParamKey.trc.name(), trackingArray);

                            // The scraped data goes under "res" and error is cleared to "", so a
                            // stale error message from an earlier call is removed.
                            JneTracker.this.result.put("res", result);
                            JneTracker.this.result.put(ResiUtils.ParamKey.error.name(), "");

                            // The listener gets the object and its JSON text together.
                            JneTracker.this.callback.onResultFull(JneTracker.this.result, JneTracker.this.result.toString(), resi);
                        } catch (Exception e) {
                            e.printStackTrace();
                            JneTracker.this.callback.onResultFull(errorResult, null, resi);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure here, including a timeout or an HTTP error status, is
                        // reported with the wrong-captcha message below.
                        Log.i(logTag,"error while cek resi : "+error.getMessage());
                        error.printStackTrace();

                        try {
                            // Writes into the shared result field, so an older "res" entry from an
                            // earlier success is still present in what the listener receives.
                            JneTracker.this.result.put(ResiUtils.ParamKey.error.name(), "Captcha yang anda masukan salah");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        JneTracker.this.callback.onResultFull(JneTracker.this.result, JneTracker.this.result.toString(), resi);
                    }
                }
        ){
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Overridden only to log the response headers; parsing is left to StringRequest.
                Log.i(logTag, response.headers.toString());
                return super.parseNetworkResponse(response);
            }

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                // These headers make the GET look like a browser request coming from the trace
                // page on the same host.
                Map<String, String> params = new HashMap<String, String>();
                params.put("User-Agent", "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36");
                params.put("Referer", ResiUtils.jneSite + "/id/tracking/trace");
                params.put("Origin", ResiUtils.jneSite);
                params.put("Host", Uri.parse(ResiUtils.jneSite).getHost());

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Empty parameters; a GET request carries no body.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };


        int socketTimeout = 7000;
        // Seven-second timeout, one retry, backoff multiplier 1: Volley adds timeout × multiplier
        // before retrying, so the second attempt waits 14 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

        stringReq.setRetryPolicy(policy);

        // Each request gets a new queue, which is handed to ResiUtils.stopWhenFinished once the
        // request has been added.
        RequestQueue mRequestQueue = Volley.newRequestQueue(activity);

        // Clearing the cache forces the page to be fetched from the network instead of reusing a
        // stored response.
        mRequestQueue.getCache().clear();

        // The always-true filter cancels every request already in this queue before the new one is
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

    /**
     * First step of a lookup: fetches the trace form to get its captcha image and form token.
     */
    public void requestCaptcha(final String resi, final Activity activity) {
        String urlTrack = ResiUtils.jneSite + "/id/tracking/trace";

        StringRequest stringReq = new StringRequest(Request.Method.GET, urlTrack,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Document doc = Jsoup.parse(response);
                            // If the element is missing, src is "", new URL("") throws
                            // MalformedURLException in loadCaptchaImage, and the lookup fails with
                            // a null result.
                            String imgUrl = doc.select("#captcha_image").attr("src");
                            // The form token is needed by submitTracking's POST and is passed
                            // through settings under "tokenJne", overwriting any earlier value.
                            String token = doc.select("[name=\"_token\"]").val();

                            ResiUtils.saveSetting(JneTracker.this.application, "tokenJne", token);

                            // The image download and dialog happen asynchronously; this listener
                            // returns right away.
                            loadCaptchaImage(imgUrl, resi, activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            JneTracker.this.callback.onResultFull(errorResult, null, resi);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(logTag, "error while cek resi : " + error.getMessage());
                        // A failure while loading the form reports a null result, unlike the POST
                        // failures, which report the wrong-captcha message.
                        JneTracker.this.callback.onResultFull(errorResult, null, resi);
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Logs headers only and leaves parsing to StringRequest.
                Log.i(logTag, response.headers.toString());
                return super.parseNetworkResponse(response);
            }

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // Only a User-Agent is sent for the form load, without Referer, Origin or Host.
                params.put("User-Agent", "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36");

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // Empty parameters for this GET.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }
        };


        int socketTimeout = 7000;
        // Same retry policy as the other requests: 7 seconds, then 14 seconds on the single retry.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

        stringReq.setRetryPolicy(policy);

        // A separate queue again, stopped through ResiUtils once it is finished.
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
    }

    /**
     * Second step: posts the waybill code, the saved form token and the user's captcha answer to
     * the trace page.
     */
    public void submitTracking(final String code, final Activity activity, final String captcha) {
        Log.i(logTag, "resi  :" + code + " dan captcha : " + captcha);

        String urlTrack = ResiUtils.jneSite + "/id/tracking/trace";

        StringRequest stringReq = new StringRequest(Request.Method.POST, urlTrack,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The POST's response body is not read; any success response moves
                            // straight to fetching the detail page for the same code.
                            fetchTracking(code, activity, captcha);
                        } catch (Exception e) {
                            e.printStackTrace();
                            JneTracker.this.callback.onResultFull(errorResult, null, code);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every POST failure is treated as a wrong captcha, whatever the actual
                        // cause.
                        Log.i(logTag, "error while cek resi : " + error.getMessage());

                        try {
                            JneTracker.this.result.put(ResiUtils.ParamKey.error.name(), "Captcha yang anda masukan salah");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The listener receives the shared result with the error message set,
                        // together with its string form.
                        JneTracker.this.callback.onResultFull(JneTracker.this.result, JneTracker.this.result.toString(), code);
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Log.i(logTag, response.headers.toString());
                return super.parseNetworkResponse(response);
            }

            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // The same browser-like headers as the detail request, so the form post appears to
                // come from the trace page.
                params.put("User-Agent", "Mozilla/5.0 (Linux; Android 7.0; SM-G930V Build/NRD90M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/59.0.3071.125 Mobile Safari/537.36");
                params.put("Referer", ResiUtils.jneSite + "/id/tracking/trace");
                params.put("Origin", ResiUtils.jneSite);
                params.put("Host", Uri.parse(ResiUtils.jneSite).getHost());

                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                // The token must be the one saved by requestCaptcha for the captcha image the user
                // answered.
                String token = ResiUtils.getSetting(application, "tokenJne");
                Map<String, String> params = new HashMap<String, String>();
                // the POST parameters:
                params.put("code", code);
                params.put("_token", token);
                params.put("captcha", captcha);

                // The logged map includes the token and the captcha answer.
                Log.i(logTag, params.toString());

                return params;
            }
        };


        int socketTimeout = 7000;
        // Seven-second timeout with one retry that waits 14 seconds.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1f);

        stringReq.setRetryPolicy(policy);

        // A new queue per request, handed to ResiUtils.stopWhenFinished after the request is
        // added.
        RequestQueue mRequestQueue = Volley.newRequestQueue(activity);

        // Clears cached responses so the POST goes to the network.
        mRequestQueue.getCache().clear();

        // Cancels anything already in the queue before the request is added.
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
