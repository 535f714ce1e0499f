package com.draledex.utils.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draledex.utils.KunKunLog;

/**
 * A LinearLayoutManager that logs, instead of crashing on, the inconsistency RecyclerView reports
 * when its data changes during a layout.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only IndexOutOfBoundsException is caught, which leaves that layout pass unfinished until
        // the next one. Any other error still propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            KunKunLog.e(KunKunLog.LOG_TAG, "onLayoutChildren " + e.getMessage());
        }
    }
}
