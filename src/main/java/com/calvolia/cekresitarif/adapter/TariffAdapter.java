/*
 * Shows shipping-rate results in a RecyclerView, one ShippingInfo per row, with marker rows mixed
 * in. A row whose code and name are both "INFO" shows its note as a message. One whose code and
 * name are both "ADS" shows a banner ad. Any other row shows code, name, service and a price.
 * bindTariff fills every text view before choosing a section and then sets all three sections'
 * visibility, so a reused holder ends with exactly one section visible; setItems replaces the list
 * whole.
 */
package com.calvolia.cekresitarif.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.ShippingInfo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.resta.cek_resta.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TariffAdapter extends RecyclerView.Adapter {
    private Activity activity;

    /**
     * Starts empty, so getItemCount is 0 before the first setItems.
     */
    private List<ShippingInfo> items = new ArrayList<>();

    public TariffAdapter(Activity activity) {
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return createTariffHolder(parent,i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder tariffViewHolder, int i) {
        bindTariff((TariffViewHolder)tariffViewHolder, i);
    }

    class TariffViewHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public TextView subtitleView;
        public TextView estView;
        public TextView priceView;
        public RelativeLayout infoLayout;
        public RelativeLayout detailLayout;
        public RelativeLayout adsLayout;
        public TextView infoText;
        public AdView adView;

        public TariffViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.txtTitle);
            subtitleView = (TextView) itemView.findViewById(R.id.txtSubtitle);
            estView = (TextView) itemView.findViewById(R.id.txtEst);
            priceView = (TextView) itemView.findViewById(R.id.txtPrice);

            infoLayout=(RelativeLayout) itemView.findViewById(R.id.relInformasi);
            detailLayout=(RelativeLayout) itemView.findViewById(R.id.relDet);
            adsLayout=(RelativeLayout) itemView.findViewById(R.id.relAds);
            infoText=(TextView) itemView.findViewById(R.id.txtInfo);
            adView=(AdView) itemView.findViewById(R.id.adView);
        }
    }

    public void bindTariff(final TariffViewHolder holder, int i) {
        ShippingInfo sInfo = items.get(i);

        // The pattern has no decimals and groups digits with the locale's separator, so an
        // estimate of "12.5" becomes 12500.0 and shows as "12,500" where the separator is a comma.
        DecimalFormat formatter = new DecimalFormat("#,###,###");
        // tarif stays empty for INFO and ADS estimates and for any estimate that fails to parse,
        // so the price view is cleared rather than keeping a reused row's price.
        String tarif = "";

        try {
            // A non-numeric or null estimate throws here or in Double.valueOf; the exception is
            // caught below and tarif stays empty.
            if (!sInfo.getEstimate().equals("INFO") && !sInfo.getEstimate().equals("ADS")) {
                // The estimate is treated as thousands: "9" gives 9000.
                double hrgTarif = Double.valueOf(sInfo.getEstimate()) * 1000;
                tarif = formatter.format(hrgTarif);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        holder.priceView.setText(tarif);

        // These are filled for every row, including marker rows whose detail section is then
        // hidden; getCode and getName must be non-null for the tests below.
        holder.titleView.setText(sInfo.getCode());
        holder.subtitleView.setText(sInfo.getName());
        holder.estView.setText(sInfo.getService());

        //check jika type info
        if (sInfo.getCode().equals("INFO") && sInfo.getName().equals("INFO")){

            // For a message row the note supplies the text.
            holder.detailLayout.setVisibility(View.GONE);
            holder.infoText.setText(sInfo.getNote());
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.adsLayout.setVisibility(View.GONE);
        } else if (sInfo.getCode().equals("ADS") && sInfo.getName().equals("ADS")) {
            holder.detailLayout.setVisibility(View.GONE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.VISIBLE);

            //load iklan
            AdRequest adRequest = new AdRequest.Builder().build();
            // The view is reset to VISIBLE because a reused holder may have hidden it after an
            // earlier failed load; a fresh request is loaded on every bind of an ad row.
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

            // Any other pair, including one where only the code or only the name is a marker, is a
            // normal rate row.
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.infoLayout.setVisibility(View.GONE);
            holder.adsLayout.setVisibility(View.GONE);
        }
    }

    public void setItems(List<ShippingInfo> items){
        // The adapter keeps the caller's list itself and redraws every row.
        this.items = items;
        notifyDataSetChanged();
    }

    public TariffViewHolder createTariffHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.baris_tarif, parent, false);
        return new TariffViewHolder(v);
    }
}
