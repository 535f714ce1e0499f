/*
 * Backs a filterable list adapter: allData, set by a subclass, is the full source, and
 * filteredData holds the rows on screen. A filter pass builds the matching list in
 * performFiltering, which Android's Filter runs off the UI thread. publishResults then swaps that
 * list into filteredData and redraws. getCount and getItem only see items that a published pass
 * has put there. Subclasses supply getDataFilter and removeItem.
 */
package com.draledex.adapter;

import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;

import com.draledex.dto.BaseSearchDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * A searchable list: allData is the source list, filteredData what is shown. The filter keeps the
 * items whose filterString contains the lower-cased query; an empty query keeps them all.
 */
public abstract class BaseContactAdapter extends BaseAdapter implements Filterable {
    protected List<BaseSearchDTO> allData;
    /**
     * Starts empty, so the list shows nothing until the first filter pass publishes, even when
     * allData is already set.
     */
    protected List<BaseSearchDTO> filteredData = new ArrayList<BaseSearchDTO>();

    public BaseContactAdapter(EditText searchText) {
    }

    public abstract List<BaseSearchDTO> getDataFilter();

    public abstract void removeItem(BaseSearchDTO item);

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public Object getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so the id of an item changes whenever filtering changes the
        // rows above it.
        return position;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<BaseSearchDTO> found = new ArrayList<BaseSearchDTO>();
                // A null constraint becomes the empty query and keeps every item; "Cat" becomes
                // "cat" and matches a filterString "my cat video", but filterString itself is not
                // lower-cased here.
                String query = constraint == null ? "" : constraint.toString().toLowerCase();
                // While allData is still null the result is an empty list rather than an error.
                if (allData != null) {
                    for (BaseSearchDTO item : allData) {
                        if (query.length() == 0
                                || (item.filterString != null && item.filterString.contains(query))) {
                            found.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clears and refills the same list object rather than replacing it, so code
                // holding a reference to filteredData sees the new rows.
                filteredData.clear();
                filteredData.addAll((List<BaseSearchDTO>) results.values);
                notifyDataSetChanged();
            }
        };
    }
}
