/*
 * Shows tariff records as RecyclerView rows and reports taps back through HistoryClickListener.
 * The caller hands in a whole list with setItems, or with setItemsAt after one record is removed.
 * Each bind copies a record's expedition, route with weight, price range and date parts into the
 * row's views. A shared deleteMode flag, flipped by showDeleteMode and hideDeleteMode, decides
 * whether each row shows its delete icon or its date block. A tap on the icon passes the record's
 * id and position to onDeleteClick, while a tap elsewhere on the row passes only the position to
 * onItemClick.
 */
package com.calvolia.cekresitarif.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.TarifRecord;
import com.resta.cek_resta.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * RecyclerView Adapter untuk History
 */

public class HistoryAdapter2 extends RecyclerView.Adapter {

    /**
     * Kept by reference as handed to setItems or setItemsAt; it starts empty so the row count is
     * zero before the first call.
     */
    private List<TarifRecord> items;
    /**
     * Read by both bindHistory and the holder constructor, so a change reaches a row only once
     * that row is rebound.
     */
    private Boolean deleteMode = false;
    private HistoryClickListener listener;
    private Activity activity;

    public HistoryAdapter2(HistoryClickListener listener, Activity activity) {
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
        // HistoryViewHolder.
        bindHistory((HistoryViewHolder) holder, position);
    }

    public void bindHistory(HistoryViewHolder vh, int position) {

        // position must lie inside the current list, or get throws IndexOutOfBoundsException.
        TarifRecord i = items.get(position);

        // Set expedition
        vh.expeditionView.setText(i.getEkspedisi());

        // Set route
        vh.routeView.setText(i.getAsal() + " - " +i.getTujuan() + " - " + i.getBerat() + " Gram");

        // Null prices become empty strings so the row never shows the text "null".
        String hDari = "";
        String hSampai = "";
        if (i.getHargaDari() != null) {
            hDari = i.getHargaDari();
        }
        if (i.getHargaSampai() != null) {
            hSampai = i.getHargaSampai();
        }
        // The separator appears only when the upper price is non-empty: "10000" and "15000" give
        // "10000 - 15000", while "10000" with a null upper price gives "10000".
        vh.priceView.setText(hDari + (hSampai.equals("")? "" : " - " + hSampai));

        // Set date
        Date date = i.getTgl();
        // A null date throws here; the formats use the device's default locale and time zone, so
        // the month text is the localized short month name.
        vh.dayView.setText(new SimpleDateFormat("dd").format(date.getTime()));
        vh.monthView.setText(new SimpleDateFormat("MMM").format(date.getTime()));
        vh.timeView.setText(new SimpleDateFormat("HH:mm").format(date.getTime()));

        // Set delete button
        if (deleteMode) {
            vh.deleteButton.setVisibility(View.VISIBLE);
            vh.dateTimeLayout.setVisibility(View.INVISIBLE);
        } else {
            vh.deleteButton.setVisibility(View.INVISIBLE);
            vh.dateTimeLayout.setVisibility(View.VISIBLE);
        }


    }

    /**
     * Only one removal at pos is announced, so the new list must equal the old one with exactly
     * that element taken out, or RecyclerView's picture of the data goes out of step.
     */
    public void setItemsAt(Integer pos, List<TarifRecord> items) {
        this.items = items;
        this.notifyItemRemoved(pos);
    }

    public void setItems(List<TarifRecord> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public HistoryViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.baris_tarif_history, parent, false);
        return new HistoryViewHolder(view, listener);
    }

    public TarifRecord getItem(int position) {
        return items.get(position);
    }

    public void showDeleteMode() {
        deleteMode = true;
        // Every row is rebound so each picks up the new flag in bindHistory.
        notifyItemRangeChanged(0, items.size());
    }

    public void hideDeleteMode() {
        deleteMode = false;
        notifyItemRangeChanged(0, items.size());
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        public TextView expeditionView;
        public TextView routeView;
        public TextView dayView;
        public TextView monthView;
        public TextView timeView;
        public TextView priceView;
        public ImageView deleteButton;
        public RelativeLayout dateTimeLayout;

        public HistoryViewHolder(View itemView, final HistoryClickListener listener) {
            super(itemView);

            expeditionView = (TextView) itemView.findViewById(R.id.txtEkspedisi);
            routeView = (TextView) itemView.findViewById(R.id.txtAsalTujuan);
            dayView = (TextView) itemView.findViewById(R.id.txtTgl);
            monthView = (TextView) itemView.findViewById(R.id.txtBln);
            timeView = (TextView) itemView.findViewById(R.id.txtJam);
            priceView = (TextView) itemView.findViewById(R.id.txtHarga);
            deleteButton = (ImageView) itemView.findViewById(R.id.imgHapus);
            dateTimeLayout = (RelativeLayout) itemView.findViewById(R.id.relDateTime);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                        // being removed, and that value is passed on unchanged.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while the row has no adapter position, so items.get is never
                    // called with -1.
                    if (getAdapterPosition() < 0) return;
                    // The holder is an inner class, so this reads the adapter's current list at
                    // tap time, not the list present when the holder was made.
                    TarifRecord tr = items.get(getAdapterPosition());
                    listener.onDeleteClick(tr.getId(), getAdapterPosition());
                }
            });

            // set delete mode
            if (deleteMode) {
                deleteButton.setVisibility(View.VISIBLE);
                dateTimeLayout.setVisibility(View.INVISIBLE);
            } else {
                deleteButton.setVisibility(View.INVISIBLE);
                dateTimeLayout.setVisibility(View.VISIBLE);
            }

        }

    }


    /**
     * History item click listener
     */
    public interface HistoryClickListener {
        void onItemClick(int position);
        void onDeleteClick(Long id, int position);
    }

}
