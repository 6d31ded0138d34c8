/*
 * Feeds location suggestions to a filter-driven dropdown, matching typed text against each
 * PaddedText's padded body. The constructor passes the caller's list to ArrayAdapter and keeps a
 * copy in locations. suggestionFilter scans that copy, and publishResults replaces the shown rows
 * with the matches so getView draws only those. Nothing in the class replaces locations after
 * construction, so the set searched stays the one given then.
 */
package com.calvolia.cekresitarif.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.calvolia.cekresitarif.entity.PaddedText;
import com.resta.cek_resta.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocationAdapter extends ArrayAdapter<PaddedText> {
    /**
     * getView looks this view up again on each call; it holds only the view of the last row bound.
     */
    private TextView locationText;
    private List<PaddedText> locations;
    private List<PaddedText> originalLocations;
    private List<PaddedText> filteredLocations;

    /**
     * originalLocations and the list handed to ArrayAdapter are the caller's list; the filter reads
     * locations, a copy of it, and rewrites the ArrayAdapter's list.
     */
    public LocationAdapter(Context context, List<PaddedText> objects) {
        super(context, R.layout.baris_lokasi, objects);
        this.locations = new ArrayList<PaddedText>(objects);
        this.originalLocations = objects;
        this.filteredLocations = new ArrayList<PaddedText>();
    }

    Filter suggestionFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            // The untrimmed padded body is the text the input receives for a chosen suggestion,
            // while rows show it trimmed.
            return ((PaddedText) resultValue).getPaddedBody();
        }

        @Override protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null) {
                // The typed text is trimmed and lowercased, but bodies are only lowercased, so a
                // match found by contains still works with padding: typing " Ban" finds "
                // BANDUNG".
                String s = constraint.toString().trim().toLowerCase();
                Log.i("JNE","run filter");
                // A new list is made on each run, so a run never changes the results being
                // published.
                filteredLocations = new ArrayList<PaddedText>();
                PaddedText location;
                for (Iterator it = locations.iterator(); it.hasNext(); ) {
                    location = (PaddedText) it.next();
                    if (location.getPaddedBody().toLowerCase().startsWith(s) || location.getPaddedBody().toLowerCase().contains(s)) {
                        filteredLocations.add(location);
                        // Writes one log line for every match on every run.
                        Log.i("JNE","list suggest : " + location.getTitle() + " - " + location.getPaddedBody());
                    }
                }

                filterResults.values = filteredLocations;
                filterResults.count = filteredLocations.size();
            }
            else {
                // A null constraint gives results with count 0, which publishResults treats as no
                // change.
                filterResults = new FilterResults();
            }


            return filterResults;
        }

        @Override protected void publishResults(CharSequence constraint, FilterResults results) {
            List<PaddedText> filteredList = (ArrayList<PaddedText>) results.values;
            // With zero matches the previous suggestions stay; otherwise the rows become exactly
            // the matches, in the order they have in locations.
            if (results != null && results.count > 0) {
                clear();
                PaddedText location;
                for (Iterator it = filteredList.iterator(); it.hasNext(); ) {
                    location = (PaddedText)it.next();
                    add(location);
                }
                notifyDataSetChanged();
            }
        }
    };

    @Override public Filter getFilter() {
        return suggestionFilter;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent ignores the layout parameters set on the row's root
            // element.
            view = vi.inflate(R.layout.baris_lokasi, null);
        }
        // Positions index the adapter's own list, which the filter rewrites. A null entry leaves a
        // recycled row showing its previous text.
        PaddedText p = getItem(position);

        if (p != null) {
            locationText = (TextView) view.findViewById(R.id.txtLokasi);
            // The text is trimmed for display only; filtering and the chosen text use the padded
            // form.
            locationText.setText(p.getPaddedBody().trim());
        }

        return view;
    }
}
