/*
 * Builds a flat row list from the wrapped adapter, inserting a header row wherever an item's
 * section differs from the one before it. Every adapter call is then answered either as a header
 * or by the wrapped adapter. Headers use view type 0, and the wrapped adapter's types are shifted
 * up by one. Rows are rebuilt only in the constructor and in notifyDataSetChanged, so that method
 * must be called after the wrapped data changes. Clicks are forwarded only when this adapter is
 * registered as the list's click and long-click listener.
 */
package com.draledex.sectionedlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draledex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter of SectionListItem and puts a header row before each run of items with a new
 * section title. Its listeners get item positions in the wrapped adapter, not list rows.
 */
public class SectionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private final LayoutInflater inflater;
    private final BaseAdapter linkedAdapter;
    // A String row is a header with that title; an Integer row is an index in linkedAdapter.
    private final List<Object> rows = new ArrayList<Object>();
    private AdapterView.OnItemClickListener onItemClickListener;
    private AdapterView.OnItemLongClickListener onItemLongClickListener;

    public SectionListAdapter(LayoutInflater inflater, BaseAdapter linkedAdapter) {
        this.inflater = inflater;
        this.linkedAdapter = linkedAdapter;
        buildRows();
    }

    private void buildRows() {
        rows.clear();
        String section = null;
        for (int i = 0; i < linkedAdapter.getCount(); i++) {
            // Every item of the wrapped adapter must be a SectionListItem, or this cast throws.
            String current = ((SectionListItem) linkedAdapter.getItem(i)).section;
            // A header goes before the first item and before any item whose section differs from
            // the previous one; null matches only null, and a null section shows an empty header
            // title. Example: sections A, A, B, A give the rows "A", 0, 1, "B", 2, "A", 3.
            if (i == 0 || (current == null ? section != null : !current.equals(section))) {
                rows.add(current == null ? "" : current);
            }
            section = current;
            rows.add(i);
        }
    }

    private boolean isHeader(int position) {
        return rows.get(position) instanceof String;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return isHeader(position) ? rows.get(position) : linkedAdapter.getItem((Integer) rows.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Returns the row position, not the wrapped adapter's id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return linkedAdapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: wrapped type 0 becomes 1 here, so it never collides with the header type 0.
        return isHeader(position) ? 0 : linkedAdapter.getItemViewType((Integer) rows.get(position)) + 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are disabled, so the list neither highlights them nor reports clicks on them.
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeader(position)) {
            // Only headers use view type 0, so a recycled view passed in here is a header
            // TextView.
            TextView header = (TextView) convertView;
            if (header == null) {
                header = (TextView) inflater.inflate(R.layout.section_list_header, parent, false);
            }
            header.setText((String) rows.get(position));
            return header;
        }
        // Recycled views are matched by the shifted type, so the wrapped adapter only gets back
        // views of its own types.
        return linkedAdapter.getView((Integer) rows.get(position), convertView, parent);
    }

    @Override
    public void notifyDataSetChanged() {
        buildRows();
        super.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    // Rows past the end (a footer) and headers do nothing.
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemClickListener != null && position < rows.size() && !isHeader(position)) {
            // The list row is swapped for the wrapped item's index before forwarding; the id is
            // passed through unchanged.
            onItemClickListener.onItemClick(parent, view, (Integer) rows.get(position), id);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (onItemLongClickListener != null && position < rows.size() && !isHeader(position)) {
            return onItemLongClickListener.onItemLongClick(parent, view, (Integer) rows.get(position), id);
        }
        return false;
    }
}
