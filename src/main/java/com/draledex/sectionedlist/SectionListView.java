/*
 * A plain ListView with only the XML inflation constructor, so it can be declared in layouts.
 */
package com.draledex.sectionedlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that shows a SectionListAdapter.
 */
public class SectionListView extends ListView {

    public SectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
