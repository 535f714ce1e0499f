/*
 * Shows the end-of-game dialog built once in the constructor, fills it with scores through
 * setContent, and forwards the two button presses to OnClickButton. The dialog cannot be
 * cancelled, so only those buttons close it; each click runs the matching callback first and then
 * dismisses. setContent fills the texts and can be called before showDialog.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draledex.R;

public class DialogFinishGame implements View.OnClickListener {

    private Context mContext;
    private AlertDialog dialogMessage;
    private OnClickButton onClickButton;

    private TextView tvTitle;
    private TextView tvCurrentScore;
    private TextView tvHighScore;

    public interface OnClickButton {
        void onClickPositive();
        void onClickNegative();
    }

    public DialogFinishGame(Context context, OnClickButton onClickButton) {
        this.mContext = context;
        this.onClickButton = onClickButton;

        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_finish_game, null);

        Button btnPositive = (Button) view.findViewById(R.id.btn_positive);
        Button btnNegative = (Button) view.findViewById(R.id.btn_negative);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvCurrentScore = (TextView) view.findViewById(R.id.tv_current_score);
        tvHighScore = (TextView) view.findViewById(R.id.tv_high_score);

        btnPositive.setOnClickListener(this);
        btnNegative.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(view);

        dialogMessage = builder.create();
        // Back presses and outside touches are ignored, leaving the two buttons as the only way
        // out.
        dialogMessage.setCancelable(false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_positive:
                onClickButton.onClickPositive();
                break;
            case R.id.btn_negative:
                onClickButton.onClickNegative();
                break;
        }
        // Runs after the switch, so the dialog closes even for an id matched by neither case, and
        // only after the callback has returned.
        dialogMessage.dismiss();
    }

    /**
     * Set content
     * @param isHighScore true if it's high score
     * @param currentScore the current score
     * @param highScore the high score
     */
    public void setContent(boolean isHighScore, int currentScore, int highScore) {
        // highScore is read only in the game-over branch; for example, currentScore 120 with
        // isHighScore false shows "120" and the message string formatted with highScore.
        tvCurrentScore.setText(String.valueOf(currentScore));
        if (isHighScore) {
            tvTitle.setText(R.string.title_high_score);
            tvHighScore.setText(R.string.congratulation);
        } else {
            tvTitle.setText(R.string.title_game_over);
            String message = mContext.getResources().getString(R.string.message_high_score);
            tvHighScore.setText(String.format(message, highScore));
        }
    }

    public void showDialog() {
        dialogMessage.show();
    }
}
