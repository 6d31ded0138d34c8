/*
 * Backs a list or dropdown with receipt records through ArrayAdapter and narrows them with a text
 * search. The constructor hands the caller's list to ArrayAdapter and keeps its own copy in items.
 * searchFilter scans items on the Filter worker thread. publishResults then clears the
 * ArrayAdapter's list and refills it with the matches, which getView reads by position. setItems
 * swaps items and refills the shown list, so later searches run against the new records.
 */
package com.calvolia.cekresitarif.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.ResiRecord;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HistoryListAdapter extends ArrayAdapter<ResiRecord> {
    /**
     * getView looks these views up again on each call, so the fields only hold the views of the
     * last row bound.
     */
    private TextView courierText;
    private TextView receiptText;
    private TextView routeText;
    private TextView statusText;
    private ImageView statusIcon;

    private List<ResiRecord> items;
    /**
     * originalItems is the same list object as items until setItems replaces items; filteredItems
     * is rebuilt by each search.
     */
    private List<ResiRecord> originalItems;
    private List<ResiRecord> filteredItems;

    /**
     * items, the filter's source, is a copy of the ArrayAdapter's own list, which the filter
     * rewrites.
     */
    public HistoryListAdapter(Context context, List<ResiRecord> objects) {
        super(context, R.layout.baris_resi_history, objects);
        this.items = new ArrayList<ResiRecord>(objects);
        this.originalItems = this.items;
        this.filteredItems = new ArrayList<ResiRecord>();
    }

    public void setItems(List<ResiRecord> items){
        // items becomes the caller's list itself, so later searches read it directly; clear and
        // addAll then show every record unfiltered.
        this.items = items;
        clear();
        addAll(items);
    }

    Filter searchFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // The receipt number is the text a filter-driven input receives when a result is
            // chosen.
            return ((ResiRecord) resultValue).getResi();
        }

        @Override protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();

            if (constraint != null) {
                // The keyword is lowercased with the default locale but not trimmed, so a trailing
                // space must also appear in the record for it to match.
                String keyword = constraint.toString().toLowerCase();
                // Each run builds a fresh list, so a publish still pending keeps the list it was
                // given.
                filteredItems= new ArrayList<ResiRecord>();

                ResiRecord rr;
                for (Iterator it = items.iterator(); it.hasNext(); ) {
                    rr = (ResiRecord) it.next();
                    // A record matches when its lowercased receipt number or keterangan contains
                    // the lowercased keyword. getResi and getKeterangan must not be null.
                    if (rr.getResi().toLowerCase().startsWith(keyword) || rr.getResi().toLowerCase().contains(keyword)
                            || rr.getKeterangan().toLowerCase().contains(keyword)) {
                        filteredItems.add(rr);
                    }
                }

                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();
            }
            else {
                // A null constraint gives results with count 0, which publishResults treats as no
                // change.
                filterResults = new FilterResults();
            }

            return filterResults;
        }

        @Override protected void publishResults(CharSequence constraint, FilterResults results) {
            List<ResiRecord> filteredList = (ArrayList<ResiRecord>) results.values;
            // Zero matches, or a null constraint, leave the current rows unchanged. With matches,
            // clear() and add() rewrite the adapter's own list, not items.
            if (results != null && results.count > 0) {
                clear();
                ResiRecord rr;
                for (Iterator it = filteredList.iterator(); it.hasNext(); ) {
                    rr = (ResiRecord)it.next();
                    add(rr);
                }
                // Tells the attached view that the rows changed once the refill is complete.
                notifyDataSetChanged();
            }
        }
    };

    @Override public Filter getFilter() {
        return searchFilter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the layout parameters set on the row's root
            // element.
            view = vi.inflate(R.layout.baris_resi_history, null);
        }
        // Rows are bound from the adapter's own list, which the filter rewrites. A null entry leaves
        // a recycled view with its previous texts.
        ResiRecord p = getItem(position);

        if (p != null) {
            courierText = (TextView) view.findViewById(R.id.txtEkspedisi);
            receiptText = (TextView) view.findViewById(R.id.txtResi);
            routeText = (TextView) view.findViewById(R.id.txtAsalTujuan);
            statusText = (TextView) view.findViewById(R.id.txtKeterangan);
            statusIcon = (ImageView) view.findViewById(R.id.imgStatus);

            // Uses the same mapping as the RecyclerView history rows: uppercased courier, receipt,
            // the note shown as it is, and delivered only when the status is above 0.
            String ekspedisi = p.getEkspedisi().toString().toUpperCase();
            courierText.setText(ekspedisi);
            receiptText.setText(p.getResi());
            routeText.setText(p.getKeterangan());
            if (p.getStatus() > 0) {
                statusText.setText(view.getContext().getString(R.string.paket_delivered));
                statusIcon.setBackgroundResource(R.drawable.ic_terkirim);
            }
            else {
                statusText.setText(view.getContext().getString(R.string.paket_on_progress));
                statusIcon.setBackgroundResource(R.drawable.ic_dalam_pengiriman);
            }
        }
        return view;
    }

}
