/*
 * Fetches a list of promotions from a remote JSON endpoint, shows it in a vertical RecyclerView
 * inside the given root view, and opens a promotion's link when its row is tapped. After
 * construction the caller runs initPage, which sets up an empty list and then starts the request.
 * The Volley callback checks the answer's "error" field. It either passes the object to
 * parsePromos, which swaps in a filled adapter, or shows a dialog the user can't cancel. The click
 * listener reads whichever adapter is current, so a tap indexes into the last list parsed.
 */
package com.calvolia.cekresitarif.page;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvolia.cekresitarif.MainActivity;
import com.calvolia.cekresitarif.adapter.PromoAdapter;
import com.calvolia.cekresitarif.entity.ShippingSummary;
import com.calvolia.cekresitarif.etc.MessageDialog;
import com.calvolia.cekresitarif.etc.ResiUtils;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoActivity extends MainActivity {
  String logTag = "promoPage";

  private View rootView;
  private Application application;
  private Activity activity4;
  private FragmentManager fragmentManager;
  private RecyclerView promoList;
  private PromoAdapter promoAdapter;

  /**
   * Only stores what it is given; no view lookup or network work happens until initPage is called.
   */
  public PromoActivity(View rootView, Application application, Activity activity, FragmentManager fragmentManager) {
    this.rootView = rootView;
    this.application = application;
    this.activity4 = activity;
    this.fragmentManager = fragmentManager;
  }

  /**
   * Any exception while showing the dialog is only printed, so the message is lost; unlike the
   * result pages there is no Toast fallback.
   */
  private void showMessage(String title, String msg) {
    try {
      MessageDialog messageDialog = new MessageDialog();
      messageDialog.setTitle(title);

      messageDialog.setMessage(msg);
      messageDialog.setCancelable(false);
      messageDialog.show(fragmentManager, "show msg");
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  /**
   * The loop bound comes from the separate "count" field, not from the array length. If count is 5
   * but "data" holds 3 entries, getJSONObject(3) throws and the catch below prints it. The list
   * then keeps the empty adapter from initViews. A missing key in any entry ends the same way.
   */
  private void parsePromos(JSONObject response) {
    try {
      JSONArray promos = response.getJSONArray("data");
      List<ShippingSummary> summaries = new ArrayList<ShippingSummary>();

      for (Integer i = 0; i < response.getInt("count"); i++) {
        JSONObject offer = promos.getJSONObject(i);

        ShippingSummary summary = new ShippingSummary();
        // Fields go into setters by position rather than meaning: the link lands in note, which
        // the click listener reads back as the URL to open.
        summary.setService(offer.getString("subtitle"));
        summary.setCode(offer.getString("title"));

        summary.setName(offer.getString("img"));//img
        summary.setNote(offer.getString("link"));

        summary.setEstimate(offer.getString("periode"));//periode

        summaries.add(summary);
      }

      // A new adapter replaces the one from initViews; the promoAdapter field must point at it
      // because clickListener looks rows up through that field.
      promoAdapter = new PromoAdapter(clickListener, activity4);
      promoAdapter.setItems(summaries);

      LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity4);
      mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
      promoList.setLayoutManager(mLayoutManager);
      promoList.setAdapter(promoAdapter);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Must run before loadPromos, because the response handler writes into promoList; the empty
   * adapter stands until data arrives.
   */
  private void initViews() {
    promoList = (RecyclerView) rootView.findViewById(R.id.rc_promo);

    promoAdapter = new PromoAdapter(clickListener, activity4);
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity4);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    promoList.setLayoutManager(mLayoutManager);
    promoList.setAdapter(promoAdapter);
  }

  private void loadPromos() {
    if (ResiUtils.isOnline()) {

      StringRequest sr = new StringRequest(Request.Method.GET, ResiUtils.promoUrl,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              Log.i(logTag, "respone : " + response);

              try {
                JSONObject obj = new JSONObject(response);

                // getString throws when the key is absent, so an answer without "error" ends in
                // the catch and the generic message; only an empty string counts as success.
                String errMsg = obj.getString("error");
                if (errMsg != null) {
                  if (errMsg.equals("")) {
                    parsePromos(obj);
                  } else {
                    showMessage(activity4.getString(R.string.label_peringatan), errMsg);
                  }
                } else {
                  showMessage(activity4.getString(R.string.label_peringatan), activity4.getString(R.string.label_error_app));
                }
              } catch (JSONException err) {
                err.printStackTrace();

                Log.i(logTag, "ajax error, coba last result");
                showMessage(activity4.getString(R.string.label_peringatan), activity4.getString(R.string.label_error_app));
              }
            }
          },
          new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              Log.i(logTag, "error while get promo : " + error.getMessage());

              showMessage(activity4.getString(R.string.label_peringatan), activity4.getString(R.string.label_error_app));
            }
          });

      // First attempt waits 6000 ms; with one retry and multiplier 1, the retry gets 6000 + 6000×1
      // = 12000 ms.
      sr.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1));
      // A new queue is built on each call, so the cache clear and cancelAll act only on this fresh
      // queue before the request is added.
      RequestQueue queue = Volley.newRequestQueue(activity4);
      queue.getCache().clear();
      // The filter calls cancel() on every request handed to it and returns true for each, before the
      // new request is queued.
      queue.cancelAll(new RequestQueue.RequestFilter() {
        @Override
        public boolean apply(Request<?> request) {
          request.cancel();
          return true;
        }
      });
      queue.add(sr);
      ResiUtils.stopWhenFinished(queue);
    } else {
      showMessage(activity4.getString(R.string.label_peringatan), activity4.getString(R.string.label_no_internet));
    }
  }

  /**
   * Created with the object, before initViews, since both adapters take it in their constructors.
   * The tapped row's note is parsed as a URI and opened with an ACTION_VIEW intent from the host
   * activity.
   */
  PromoAdapter.PromoClickListener clickListener = new PromoAdapter.PromoClickListener() {

    @Override
    public void onItemClick(int position) {
      String url = promoAdapter.getItem(position).getNote();
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(url));
      activity4.startActivity(i);
    }
  };

  /**
   * Calling this again builds another empty adapter and sends another request.
   */
  public void initPage() {
    initViews();
    loadPromos();
  }

}
