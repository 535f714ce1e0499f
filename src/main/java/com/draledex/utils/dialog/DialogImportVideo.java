/*
 * Lets the user pick a category and level for a video before import, then hands the filled
 * BeeVideoDTO to a callback. Categories come from BeelearnDatabase when the dialog is constructed;
 * levels are the fixed choices 1 to 3. The confirm action writes both choices into the DTO given
 * to the constructor, asks the callback to import it and closes only if the callback returns true;
 * the cancel action just closes.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.dto.BeeVideoDTO;
import com.draledex.model.BeelearnDatabase;

public class DialogImportVideo implements View.OnClickListener {

    private Context mContext;

    private OnclickActionPositive onclickActionPositive;

    private AlertDialog alertDialog;

    public interface OnclickActionPositive {
        /**
         * Return true to close the dialog; false keeps it open with the current selections.
         */
        boolean importVideo(BeeVideoDTO beeVideoDTO);
    }

    private TextView tvActionPositive, tvActionNegative;
    private Spinner spCategory, spLevel;

    private BeeVideoDTO beeVideoDTO;

    public DialogImportVideo(Context context, BeeVideoDTO beeVideoDTO, OnclickActionPositive onclickActionPositive) {
        this.mContext = context;
        this.onclickActionPositive = onclickActionPositive;

        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_import_video, null);

        tvActionPositive = (TextView) v.findViewById(R.id.tv_action_positive);
        tvActionNegative = (TextView) v.findViewById(R.id.tv_action_negative);
        spCategory = (Spinner) v.findViewById(R.id.spCategory);
        setAdapterCategory(spCategory);
        spLevel = (Spinner) v.findViewById(R.id.spLevel);
        setAdapterLevel(spLevel);

        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);

        alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setView(v, 0, 0, 0, 0);

        this.beeVideoDTO = beeVideoDTO;
    }

    private void setAdapterCategory(Spinner spinner) {
        // The category list is read once here, so categories added later appear only in a newly
        // constructed dialog.
        String[] arrCategories = BeelearnDatabase.getInstance(mContext).getListStringCategories();
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, arrCategories);
        spinner.setAdapter(arrayAdapter);
    }

    private void setAdapterLevel(Spinner spinner) {
        // Every entry parses as an int, which the confirm handler relies on when calling
        // Integer.parseInt.
        String[] arrLevels = {"1", "2", "3"};
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, arrLevels);
        spinner.setAdapter(arrayAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action_positive:
                // With no callback the confirm action does nothing, neither updating the DTO nor
                // closing.
                if (onclickActionPositive != null) {

                    String category = spCategory.getSelectedItem().toString();
                    String level = spLevel.getSelectedItem().toString();
                    // Mutates the caller's DTO in place; for example selecting level "2" sets
                    // level to 2, and the fields stay changed even when the import returns false.
                    beeVideoDTO.categoryName = category;
                    beeVideoDTO.level = Integer.parseInt(level);

                    if (onclickActionPositive.importVideo(beeVideoDTO)) {
                        alertDialog.dismiss();
                    }
                }
                break;
            case R.id.tv_action_negative:
                alertDialog.dismiss();
                break;
        }
    }

    public void showDialog() {
        alertDialog.show();
    }

}
