/*
 * Feeds a Spinner with PlainDataDTO items. The closed spinner shows the item's title in a bold
 * blue TextView built in code, and the open drop-down shows each item in a SpinnerRow filled by
 * setData. Both methods reuse convertView when one is given, and a position past the list returns
 * convertView as passed. Only the three-argument constructor stores a listener; the two-argument
 * one leaves it null.
 */
package com.draledex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.common.OnCompositeControlListener;
import com.draledex.dto.client.PlainDataDTO;
import com.draledex.utils.ui.SpinnerRow;

import java.util.List;

public class SpinnerAdapter extends BaseAdapter {
    Context context;
    List<PlainDataDTO> items;
    private OnCompositeControlListener listener;

    public SpinnerAdapter(Context context, OnCompositeControlListener listener, List<PlainDataDTO> items) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public SpinnerAdapter(Context context, List<PlainDataDTO> items) {
        this.items = items;
        this.context = context;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position < items.size()) {

            TextView tv = null;
            View rootView = null;
            if (convertView == null) {
                tv = new TextView(parent.getContext());
                // Style and colour are applied only when the view is created; a reused view keeps
                // them and only its text changes.
                tv.setTextAppearance(context, R.style.text_bold);
                tv.setTextColor(context.getResources().getColor(R.color.blue_heavy));
                rootView = tv;
            } else {
                tv = (TextView) convertView;
                rootView = convertView;
            }
            PlainDataDTO data = (PlainDataDTO) getItem(position);
            tv.setText(data.title);
            convertView = rootView;
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (position < items.size()) {
            SpinnerRow row = null;
            View rootView = null;
            if (convertView == null) {
                row = new SpinnerRow(parent.getContext());
                rootView = row;
            } else {
                // The cast assumes convertView came from this method, so it is always a
                // SpinnerRow.
                row = (SpinnerRow) convertView;
                rootView = convertView;
            }

            row.setData((PlainDataDTO) getItem(position));

            convertView = rootView;
        }
        return convertView;
    }

}
