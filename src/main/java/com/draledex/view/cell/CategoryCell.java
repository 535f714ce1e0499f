/*
 * Inflates cell_category into itself and shows a category's title, formatted by
 * KunKunUtils.getTitleCategory with 0 as its second argument.
 */
package com.draledex.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.CategoryDTO;
import com.draledex.utils.KunKunUtils;

/**
 * A row of the home tab showing one category's title.
 */
public class CategoryCell extends LinearLayout {
    private TextView tvTitle;

    public CategoryCell(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cell_category, this);
        tvTitle = (TextView) findViewById(R.id.tvCategoryTitle);
    }

    /**
     * Call this after construction for each category to show; the cell keeps no reference to the
     * category.
     */
    public void updateData(CategoryDTO category) {
        tvTitle.setText(KunKunUtils.getTitleCategory(category.title, 0));
    }
}
