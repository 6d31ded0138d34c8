/*
 * Turns a list of ShippingSummary values into promo rows. It puts the code, service and estimate
 * into the title, description and period texts, and hands getName to Picasso as the image source.
 * The caller replaces the whole list with setItems, and a tap on a row reports its adapter
 * position to PromoClickListener.
 */
package com.calvolia.cekresitarif.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calvolia.cekresitarif.entity.ShippingSummary;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for promo rows: title, description, period and an image from getName.
 */
public class PromoAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so the adapter reports zero rows until setItems is called; after that the given
     * list is kept by reference.
     */
    private List<ShippingSummary> items;
    private Boolean deleteMode = false;
    private PromoClickListener listener;
    private Activity activity;

    public PromoAdapter(PromoClickListener listener, Activity activity) {
        this.listener = listener;
        items = new ArrayList<>();
        this.activity = activity;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from newViewHolder, which always builds a
        // PromoViewHolder.
        bindPromo((PromoViewHolder) holder, position);
    }

    public void bindPromo(PromoViewHolder vh, int position) {

        ShippingSummary i = items.get(position);

        vh.titleView.setText(i.getCode());
        vh.descriptionView.setText(i.getService());
        vh.periodView.setText(i.getEstimate());
        // activity must be non-null here, and its application context is what Picasso receives.
        // resize scales the image to cover 500 by 200 pixels and centerCrop trims the overflow, so
        // the aspect ratio is kept.
        Picasso.with(activity.getApplicationContext()).load(i.getName()).resize(500,200).centerCrop().into(vh.promoImage);
    }

    public void setItems(List<ShippingSummary> items) {
        this.items = items;
        // notifyDataSetChanged rebinds every visible row, since nothing says which entries
        // changed.
        this.notifyDataSetChanged();
    }

    public PromoViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.baris_promo, parent, false);
        return new PromoViewHolder(view, listener);
    }

    public ShippingSummary getItem(int position) {
        return items.get(position);
    }

    class PromoViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descriptionView;
        public TextView periodView;
        public ImageView promoImage;

        public PromoViewHolder(View itemView, final PromoClickListener listener) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.title);
            descriptionView = (TextView) itemView.findViewById(R.id.description);
            periodView = (TextView) itemView.findViewById(R.id.period);
            promoImage = (ImageView) itemView.findViewById(R.id.imgPromo);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position may be RecyclerView.NO_POSITION (-1) while the row is being
                        // removed; it is forwarded unchanged.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }

    }


    /**
     * Promo item click listener
     */
    public interface PromoClickListener {
        void onItemClick(int position);
    }

}
