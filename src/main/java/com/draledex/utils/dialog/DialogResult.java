/*
 * Shows a summary dialog with an average score and counts of completed and incomplete items,
 * closed by its single positive action. setResult writes the three ints as decimal text and can be
 * called before or after showDialog.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draledex.R;

public class DialogResult {

    private Context mContext;
    private AlertDialog dialogMessage;

    private TextView tvAverageScore;
    private TextView tvNumberCompleted;
    private TextView tvNumberInCompleted;

    public DialogResult(Context context) {
        this.mContext = context;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_result, null);

        TextView tvPositive = (TextView) view.findViewById(R.id.tv_action_positive);
        tvAverageScore = (TextView) view.findViewById(R.id.tv_average_score);
        tvNumberCompleted = (TextView) view.findViewById(R.id.tv_number_completed);
        tvNumberInCompleted = (TextView) view.findViewById(R.id.tv_number_incompleted);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        // The listener reads dialogMessage only on click, by which time the constructor has
        // assigned it below.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMessage.dismiss();
            }
        });

        dialogMessage = builder.create();
        // Back press and outside touch also close this dialog, since it is left cancelable.
        dialogMessage.setView(view, 0, 0, 0, 0);
    }

    public void setResult(int average, int completed, int inCompleted) {
        tvAverageScore.setText(String.valueOf(average));
        tvNumberCompleted.setText(String.valueOf(completed));
        tvNumberInCompleted.setText(String.valueOf(inCompleted));
    }

    public void showDialog() {
        dialogMessage.show();
    }
}
