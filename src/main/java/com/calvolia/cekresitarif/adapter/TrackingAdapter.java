/*
 * Shows a parcel's tracking events in a RecyclerView, one ShippingDetail per row, with INFO and
 * ADS marker rows among the events. Each getter feeds one field: code gives the status, name the
 * note, service the day, estimate the month and note the hour. Service and estimate both "INFO"
 * mark a message row whose text is the name. Both "ADS" mark a banner ad row. Any other row shows
 * the event detail section, and setItems replaces the list and redraws all rows.
 */
package com.calvolia.cekresitarif.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.ShippingDetail;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.List;

public class TrackingAdapter extends RecyclerView.Adapter {

    private Activity activity;

    /**
     * Starts empty, so getItemCount is 0 before the first setItems.
     */
    private List<ShippingDetail> items = new ArrayList<>();

    public TrackingAdapter(Activity activity){
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTrackingHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder trackingViewHolder, int i) {
        bindTracking((TrackingViewHolder) trackingViewHolder, i);
    }

    class TrackingViewHolder extends RecyclerView.ViewHolder{
        public TextView statusView;
        public TextView noteView;
        public TextView dateView;
        public TextView monthView;
        public TextView hourView;
        public RelativeLayout infoLayout;
        public RelativeLayout detailLayout;
        public RelativeLayout adsLayout;
        public AdView adView;
        public TextView infoText;

        public TrackingViewHolder(View itemView) {
            super(itemView);

            statusView=(TextView) itemView.findViewById(R.id.txtStatus);
            noteView=(TextView) itemView.findViewById(R.id.txtKeterangan);
            dateView=(TextView) itemView.findViewById(R.id.txtTgl);
            monthView=(TextView) itemView.findViewById(R.id.txtBulan);
            hourView=(TextView) itemView.findViewById(R.id.txtJam);

            infoLayout=(RelativeLayout) itemView.findViewById(R.id.relInformasi);
            detailLayout=(RelativeLayout) itemView.findViewById(R.id.relDet);
            adsLayout=(RelativeLayout) itemView.findViewById(R.id.relAds);
            adView=(AdView) itemView.findViewById(R.id.adView);
            infoText=(TextView) itemView.findViewById(R.id.txtInfo);
        }
    }

    public void bindTracking(final TrackingViewHolder holder, int i) {
        ShippingDetail sDetail = items.get(i);
        // All five texts are set before the marker test, even on rows whose detail section is then
        // hidden.
        holder.statusView.setText(sDetail.getCode());
        holder.noteView.setText(sDetail.getName());
        holder.dateView.setText(sDetail.getService());
        // getService and getEstimate must be non-null because equals is called on them below.
        holder.monthView.setText(sDetail.getEstimate());
        holder.hourView.setText(sDetail.getNote());

        //check jika type info
        if (sDetail.getService().equals("INFO") && sDetail.getEstimate().equals("INFO")){
            // The service and estimate values that mark a message row sit in the hidden detail
            // section, so only the name shows.
            holder.detailLayout.setVisibility(View.GONE);
            holder.infoText.setText(sDetail.getName());
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.adsLayout.setVisibility(View.GONE);
        } else if (sDetail.getService().equals("ADS") && sDetail.getEstimate().equals("ADS")) {
            // All three sections are set on every branch, so a reused holder never keeps two
            // sections visible.
            holder.detailLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.VISIBLE);

            //load iklan
            AdRequest adRequest = new AdRequest.Builder().build();
            // The view is reset to VISIBLE because a reused holder may have hidden it after an
            // earlier failed load; a new request is loaded on every bind of an ad row.
            holder.adView.setVisibility(View.VISIBLE);
            holder.adView.loadAd(adRequest);
            // Only a failed load acts, and it hides just the AdView; adsLayout stays visible.
            holder.adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    //hide iklan jika gagal
                    holder.adView.setVisibility(View.GONE);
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
        } else {

            // Any other pair, including one where only service or only estimate is a marker, is a
            // normal event row.
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.GONE);
        }
    }

    public void setItems(List<ShippingDetail> items){
        // The adapter keeps the caller's list itself, not a copy, and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public TrackingViewHolder createTrackingHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.baris_resi_tracking, parent, false);
        return new TrackingViewHolder(v);
    }
}
