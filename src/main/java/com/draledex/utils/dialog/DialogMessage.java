/*
 * Wraps a one-message dialog with optional positive and negative text buttons whose handlers are
 * set separately through HandlerClickButton. The constructor builds the view and dialog, so the
 * setters can run in any order before or after showDialog and change what is displayed directly. A
 * button click closes the dialog before its handler runs, and a button without a handler only
 * closes it. showDialog, dismissDialog and onClick catch and discard every exception, so failures
 * there do not reach the caller.
 */
package com.draledex.utils.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draledex.R;

/**
 * Silences the lint warning for the constructor's inflate call with a null parent.
 */
@SuppressLint("InflateParams")
public class DialogMessage implements View.OnClickListener {

    private Context mContext;

    private HandlerClickButton actionPositive;
    private HandlerClickButton actionNegative;

    private AlertDialog dialogMessage;

    private TextView tvActionPositive, tvActionNegative;
    private TextView messageTextView;

    public DialogMessage(Context context) {
        this.mContext = context;

        View v = LayoutInflater.from(mContext).inflate(R.layout.dialog_message, null);

        messageTextView = (TextView) v.findViewById(R.id.tv_message);
        tvActionPositive = (TextView) v.findViewById(R.id.tv_action_positive);
        tvActionNegative = (TextView) v.findViewById(R.id.tv_action_negative);

        tvActionPositive.setOnClickListener(this);
        tvActionNegative.setOnClickListener(this);

        dialogMessage = new AlertDialog.Builder(mContext).create();
        dialogMessage.setView(v, 0, 0, 0, 0);
    }

    public void dismissDialog() {
        try {
            dialogMessage.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Returns a boxed Boolean that is never null, true only while the dialog is on screen.
     */
    public Boolean isShowing() {
        if (dialogMessage != null && dialogMessage.isShowing()) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            // Dismissing first means the dialog is already closed when the handler runs, so a
            // handler may show another dialog or reopen this one.
            dialogMessage.dismiss();
            if (v.getId() == R.id.tv_action_positive) {
                if (actionPositive == null) {
                    return;
                }
                actionPositive.clickButton();

            } else if (v.getId() == R.id.tv_action_negative) {

                if (actionNegative == null) {
                    return;
                }
                actionNegative.clickButton();
            }
        } catch (Exception e) {
        }
    }

    public void setActionNegative(HandlerClickButton handlerClickButton) {
        actionNegative = handlerClickButton;
    }

    public void setActionPositive(HandlerClickButton handlerClickButton) {
        actionPositive = handlerClickButton;
    }

    public void setCancelDialog(DialogInterface.OnCancelListener onCancelListener) {
        // The listener fires when the dialog is cancelled by back press or outside touch, not when
        // a button dismisses it, since dismiss does not trigger cancel.
        dialogMessage.setOnCancelListener(onCancelListener);
    }

    public void setCancelable(boolean isCancel) {
        dialogMessage.setCancelable(isCancel);
    }

    public void setContentMessage(int textId) {
        messageTextView.setText(textId);
    }

    public void setContentMessage(String textContent) {
        messageTextView.setText(textContent);
    }

    public void setTextActionNegative(int textId) {
        // Setting a label also makes the button visible, so a button hidden earlier reappears; the
        // other label setters do the same.
        tvActionNegative.setVisibility(View.VISIBLE);
        tvActionNegative.setText(textId);
    }

    public void setTextActionNegative(String textContent) {
        tvActionNegative.setVisibility(View.VISIBLE);
        tvActionNegative.setText(textContent);
    }

    public void setTextActionPositive(int textId) {
        tvActionPositive.setVisibility(View.VISIBLE);
        tvActionPositive.setText(textId);
    }

    public void setTextActionPositive(String textContent) {
        tvActionPositive.setVisibility(View.VISIBLE);
        tvActionPositive.setText(textContent);
    }

    public void setVisibilityActionNegative(int visible) {
        // Expects one of View.VISIBLE, View.INVISIBLE or View.GONE.
        tvActionNegative.setVisibility(visible);
    }

    public void setVisibilityActionPositive(int visible) {
        tvActionPositive.setVisibility(visible);
    }

    public void showDialog() {
        try {
            dialogMessage.show();
        } catch (Exception e) {
        }
    }
}
