/*
 * Shows saved receipt records in a RecyclerView, one row per ResiRecord, and reports row taps and
 * delete-icon taps to an OnItemActionListener. The list starts empty and is replaced whole through
 * setItems or updateItemAt. Rows are inflated by createHistoryHolder and filled by bindHistory. A
 * shared selectionMode flag decides whether each row shows its delete icon or its date block.
 * enableSelection and disableSelection flip the flag and rebind every row, so the holder
 * constructor and bindHistory both apply it.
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

import com.calvolia.cekresitarif.entity.ResiRecord;
import com.resta.cek_resta.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {
    private OnItemActionListener listener;
    private Activity activity;
    private List<ResiRecord> items;
    /**
     * Read by both the holder constructor and bindHistory; false means rows show the date block
     * and hide the delete icon.
     */
    private Boolean selectionMode=false;

    public HistoryAdapter(OnItemActionListener listener, Activity activity) {
        this.listener = listener;
        this.items= new ArrayList<>();
        this.activity=activity;
    }

    @Override
    public int getItemCount() {
        // If reading the size throws, for example after setItems(null), the count stays 0 and the
        // list shows no rows.
        int count=0;
        try {
            count=items.size();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHistoryHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder historyViewHolder, int i) {
        bindHistory((HistoryViewHolder) historyViewHolder, i);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder{
        public TextView courierText;
        public TextView receiptText;
        public TextView routeText;
        public TextView statusText;
        public ImageView statusIcon;
        public ImageView deleteIcon;
        public RelativeLayout dateLayout;
        public TextView dayText;
        public TextView monthText;
        public TextView timeText;

        /**
         * Click handlers are attached once per holder and read getAdapterPosition at click time,
         * so a reused holder reports the row it currently shows.
         */
        public HistoryViewHolder(View itemView, final OnItemActionListener listener) {
            super(itemView);
            courierText =(TextView) itemView.findViewById(R.id.txtEkspedisi);
            receiptText =(TextView) itemView.findViewById(R.id.txtResi);
            routeText =(TextView) itemView.findViewById(R.id.txtAsalTujuan);
            statusText =(TextView) itemView.findViewById(R.id.txtKeterangan);
            statusIcon =(ImageView) itemView.findViewById(R.id.imgStatus);
            deleteIcon = (ImageView) itemView.findViewById(R.id.imgHapus);
            dateLayout =(RelativeLayout) itemView.findViewById(R.id.relDateTime);
            dayText =(TextView) itemView.findViewById(R.id.txtTgl);
            monthText =(TextView) itemView.findViewById(R.id.txtBln);
            timeText =(TextView) itemView.findViewById(R.id.txtJam);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition can be -1 while a row is being removed; this handler
                        // passes the value through as it is, while the delete handler below checks
                        // it.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
            deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A negative position means the holder no longer maps to a row, so the tap is
                    // dropped before items.get could throw.
                    if (getAdapterPosition() < 0) return;
                    // The record is looked up in the adapter's current items, so the id sent
                    // matches what the row shows after setItems or updateItemAt.
                    ResiRecord h = items.get(getAdapterPosition());
                    listener.onDelete(h.getId(), getAdapterPosition());
                }
            });

            // This sets the visibility once, when the holder is created; bindHistory repeats it on
            // every bind because holders are reused after the flag changes.
            if (selectionMode) {
                deleteIcon.setVisibility(View.VISIBLE);
                // INVISIBLE, unlike GONE, keeps the hidden view's space in the layout.
                dateLayout.setVisibility(View.INVISIBLE);
            }
            else{
                deleteIcon.setVisibility(View.INVISIBLE);
                dateLayout.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Any exception while filling the row, such as a null field in the record, is printed and
     * leaves the remaining views as the reused holder had them.
     */
    public void bindHistory(final HistoryViewHolder holder, int i) {
        try {
            ResiRecord h = items.get(i);

            // The courier value is converted with toString and uppercased, so "jne" shows as
            // "JNE".
            String ekspedisi = h.getEkspedisi().toString().toUpperCase();
            holder.courierText.setText(ekspedisi);
            holder.receiptText.setText(h.getResi());

            // The route line is hidden when the note, with every ">>" removed, is blank or only
            // one to three dashes. For example "- - -" becomes "---" and is hidden, "----" is
            // shown, and "A >> B" is shown.
            String ket = h.getKeterangan().replace(">>","");
            if (ket.trim().equals("")||ket.replace(" ","").trim().equals("-")||ket.replace(" ","").trim().equals("--")||ket.replace(" ","").trim().equals("---")){
                holder.routeText.setVisibility(View.GONE);
            }
            else {
                holder.routeText.setVisibility(View.VISIBLE);
                // The original note, ">>" included, is shown; the stripped copy is used only for
                // the blank test.
                holder.routeText.setText(h.getKeterangan());
            }

            Date d = h.getTgl();
            // dd pads the day to two digits (5 gives "05"), MMM is the short month name and HH:mm
            // a 24-hour clock, all in the default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("dd");
            holder.dayText.setText(sdf.format(d.getTime()));

            sdf = new SimpleDateFormat("MMM");
            holder.monthText.setText(sdf.format(d.getTime()));

            sdf = new SimpleDateFormat("HH:mm");
            holder.timeText.setText(sdf.format(d.getTime()));

            // Any positive status counts as delivered; zero or a negative value shows the
            // in-progress text and icon.
            if (h.getStatus() > 0) {
                holder.statusText.setText(holder.itemView.getContext().getString(R.string.paket_delivered));
                holder.statusIcon.setBackgroundResource(R.drawable.ic_terkirim);
            }
            else {
                holder.statusText.setText(holder.itemView.getContext().getString(R.string.paket_on_progress));
                holder.statusIcon.setBackgroundResource(R.drawable.ic_dalam_pengiriman);
            }
            if (selectionMode) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
                holder.dateLayout.setVisibility(View.INVISIBLE);
            }
            else{
                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.dateLayout.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The caller's list must already lack the removed row, and position must be that row's old
     * index, so that the single removal notice matches the new data.
     */
    public void updateItemAt(Integer position, List<ResiRecord> items){
        try {
            this.items = items;
            notifyItemRemoved(position);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, then redraws every row.
     */
    public void setItems(List<ResiRecord> items){
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * attachToRoot is false so the RecyclerView attaches the row itself; each holder gets the
     * adapter's listener.
     */
    public HistoryViewHolder createHistoryHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.baris_resi_history, parent, false);
        return new HistoryViewHolder(v, listener);
    }

    public interface OnItemActionListener {
        void onItemClick(int position);
        void onDelete(Long id, int position);
    }

    public ResiRecord getItem(int index){
        return items.get(index);
    }

    /**
     * Rebinds rows 0 to size-1 so each current row swaps its date block for the delete icon.
     */
    public void enableSelection(){
        selectionMode = true;
        notifyItemRangeChanged(0, items.size());
    }

    public void disableSelection(){
        selectionMode = false;
        notifyItemRangeChanged(0, items.size());
    }
}
