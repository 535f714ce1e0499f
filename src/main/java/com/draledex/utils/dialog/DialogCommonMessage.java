/*
 * Builds a message dialog with a title, body text and up to three oval buttons, and reports each
 * button press to one callback as an int action code with null data. createDialog must run before
 * showDialog or dismiss, since it is the only place that creates the AlertDialog. The buttons
 * never close the dialog themselves, so the callback is expected to call dismiss.
 */
package com.draledex.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draledex.R;
import com.draledex.utils.KunKunUtils;

public class DialogCommonMessage {

    /**
     * The callback receives only the raw values 1 (cancel), 2 (neutral) and 3 (ok), because these
     * constants are private.
     */
    private static final int ACTION_CANCEL = 1;
    private static final int ACTION_NEUTRAL = 2;
    private static final int ACTION_OK = 3;

    private Context mContext;
    private AlertDialog alertDialog;
    private OnclickActionPositive onclickActionPositive;

    private View rootView;

    private Button mBtnOk, mBtnNo, btnNeutral;
    private TextView tvTitle, tvInfo;

    public interface OnclickActionPositive {
        void onAction(int action, Object data);
    }

    public DialogCommonMessage(Context context, OnclickActionPositive onclickActionPositive) {
        this.mContext = context;
        this.onclickActionPositive = onclickActionPositive;
    }

    private void bindingLayoutParams() {

    }

    /**
     * Each call inflates a fresh view and replaces the stored views and dialog. A false flag hides
     * a button with GONE, which also removes its space, but the hidden button still gets its color
     * and listener.
     */
    public void createDialog(String title, String info, boolean visibleBtnNo, boolean visibleBtnNeutral, boolean visibleBtnOk) {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.dialog_message_common, null);

        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        tvInfo = (TextView) rootView.findViewById(R.id.tvInfo);
        tvInfo.setText(info);

        mBtnNo = (Button) rootView.findViewById(R.id.btnNo);
        if (!visibleBtnNo)
            mBtnNo.setVisibility(View.GONE);
        // Passes the button and a resolved color resource to KunKunUtils.setColorButtonOval; the
        // neutral and ok buttons get the same call with blue and green.
        KunKunUtils.setColorButtonOval(mBtnNo, mContext.getResources().getColor(R.color.gray_1));
        mBtnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickActionPositive.onAction(ACTION_CANCEL, null);
            }
        });

        btnNeutral = (Button) rootView.findViewById(R.id.btnNeutral);
        if (!visibleBtnNeutral)
            btnNeutral.setVisibility(View.GONE);
        KunKunUtils.setColorButtonOval(btnNeutral, mContext.getResources().getColor(R.color.blue));
        btnNeutral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickActionPositive.onAction(ACTION_NEUTRAL, null);
            }
        });

        mBtnOk = (Button) rootView.findViewById(R.id.btnYes);
        if (!visibleBtnOk)
            mBtnOk.setVisibility(View.GONE);
        KunKunUtils.setColorButtonOval(mBtnOk, mContext.getResources().getColor(R.color.fbutton_color_green));
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickActionPositive.onAction(ACTION_OK, null);
            }
        });

        bindingLayoutParams();

        alertDialog = new AlertDialog.Builder(mContext).create();
        // The zero spacing arguments place the inflated view without extra padding around it.
        alertDialog.setView(rootView, 0, 0, 0, 0);
    }


    public void dismiss() {
        alertDialog.dismiss();
    }

    public void showDialog() {
        alertDialog.show();
    }
}
