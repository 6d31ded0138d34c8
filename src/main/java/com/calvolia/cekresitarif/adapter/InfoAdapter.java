/*
 * Lists key/value detail rows in a RecyclerView, where each row's name chooses one of three
 * sections in the same inflated view. A name of "INFO" shows a message block. A name and value
 * that are both "ADS" show a banner ad. Any other pair shows the name as a title with the value.
 * bindInfo sets all three sections' visibility on every bind, so a reused holder never keeps the
 * previous row's section; setItems replaces the list and redraws every row.
 */
package com.calvolia.cekresitarif.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.KeyValue;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter {
    private Activity activity;

    /**
     * Starts empty, so getItemCount is 0 before the first setItems.
     */
    private List<KeyValue> items = new ArrayList<>();

    public InfoAdapter(Activity activity){
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createInfoHolder(viewGroup,viewType);
        }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder infoViewHolder, int i) {
        bindInfo((InfoViewHolder) infoViewHolder, i);
    }

    /**
     * One holder type serves every row; the three sections all live in baris_resi_detail and are
     * switched by visibility.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView valueView;
        public RelativeLayout infoLayout;
        public RelativeLayout detailLayout;
        public RelativeLayout adsLayout;
        public AdView adView;
        public TextView infoText;

        public InfoViewHolder(View itemView) {
            super(itemView);
            titleView =(TextView) itemView.findViewById(R.id.txtTitle);
            valueView =(TextView) itemView.findViewById(R.id.txtValue);

            infoLayout=(RelativeLayout) itemView.findViewById(R.id.relInformasi);
            detailLayout=(RelativeLayout) itemView.findViewById(R.id.relDet);
            adsLayout=(RelativeLayout) itemView.findViewById(R.id.relAds);
            adView=(AdView) itemView.findViewById(R.id.adView);
            infoText=(TextView) itemView.findViewById(R.id.txtInfo);
        }
    }

    public void bindInfo(final InfoViewHolder holder, int i) {
        // getName must be non-null because equals is called on it, and getValue must be non-null
        // when the name is "ADS".
        KeyValue iObj = items.get(i);

        if (iObj.getName().equals("INFO")){
            // For a message row the value is the message text and the name only marks the type.
            holder.detailLayout.setVisibility(View.GONE);
            holder.infoText.setText(iObj.getValue());
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.adsLayout.setVisibility(View.GONE);
        } else if (iObj.getName().equals("ADS") && iObj.getValue().equals("ADS")){
            holder.detailLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.VISIBLE);

            //load iklan
            AdRequest adRequest = new AdRequest.Builder().build();
            // The view is reset to VISIBLE before loading because a reused holder may still have
            // it hidden from an earlier failed load.
            holder.adView.setVisibility(View.VISIBLE);
            // A new request is built and loaded on every bind of an ad row, so an ad row that is
            // bound again loads again.
            holder.adView.loadAd(adRequest);
            // Of these callbacks only a failed load acts, and it hides just the AdView; adsLayout
            // stays visible.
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
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.GONE);

            // Sets both texts on every plain bind so a reused holder shows no old values.
            holder.titleView.setText(iObj.getName());
            holder.valueView.setText(iObj.getValue());
        }
    }

    public void setItems(List<KeyValue> items){
        // The adapter keeps the caller's list itself, not a copy, and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public InfoViewHolder createInfoHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.baris_resi_detail, parent, false);
        return new InfoViewHolder(v);
    }
}
