/*
 * Builds an AlertDialog from a custom layout with two text fields and two text buttons, and one
 * click method handles both buttons. The positive button passes the trimmed word and meaning to
 * the caller's saveWord and closes only when it returns true; the negative button always closes.
 * The dialog is built once in the constructor, so showDialog can be called again and the fields
 * keep the last typed text.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draledex.R;

/**
 * Dialog that asks for a word and its meaning; it closes only when saveWord accepts them.
 */
public class DialogAddWord implements View.OnClickListener {

    private Context mContext;

    private OnclickActionPositive onclickActionPositive;

    private AlertDialog alertDialog;

    /**
     * Returning false keeps the dialog open with the text as typed.
     */
    public interface OnclickActionPositive {
        boolean saveWord(String word, String meaning);
    }

    private EditText edtWord, edtMeaning;

    public DialogAddWord(Context context, OnclickActionPositive onclickActionPositive) {
        this.mContext = context;
        this.onclickActionPositive = onclickActionPositive;

        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_add_word, null);

        edtWord = (EditText) v.findViewById(R.id.edt_word);
        edtMeaning = (EditText) v.findViewById(R.id.edt_meaning);
        TextView tvActionPositive = (TextView) v.findViewById(R.id.tv_action_positive);
        TextView tvActionNegative = (TextView) v.findViewById(R.id.tv_action_negative);

        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);

        alertDialog = new AlertDialog.Builder(mContext).create();
        // Zero spacing lets the layout fill the dialog without the default padding around a custom
        // view.
        alertDialog.setView(v, 0, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action_positive:
                // The dialog stays open when saveWord refuses the input, so the user can correct it.
                if (onclickActionPositive != null && onclickActionPositive.saveWord(
                        edtWord.getText().toString().trim(), edtMeaning.getText().toString().trim())) {
                    alertDialog.dismiss();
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
