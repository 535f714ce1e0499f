/*
 * Items are collected with addActionItem; show then builds fresh text views for all of them inside
 * a scroll view, placed in a focusable popup below the anchor. A click dismisses the popup, then
 * tells the click listener the item's position and action id. Closing the popup in any way calls
 * the dismiss listener. The selected position only decides text colour when the views are built,
 * so it must be set before show to have any effect.
 */
package com.draledex.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draledex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A popup menu under an anchor view listing its items' titles and icons; the selected item is
 * drawn in its own colour.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final int orientation;
    private final List<ActionItem> actionItems = new ArrayList<ActionItem>();
    /**
     * -1 means that no item is drawn in the selected colour.
     */
    private int selectedPos = -1;
    /**
     * Replaced on each call to show; the click handlers dismiss whichever popup was built last.
     */
    private PopupWindow popupWindow;
    private OnActionItemClickListener onActionItemClickListener;
    private OnDismissListener onDismissListener;

    // orientation: 1 lists the items vertically, 0 horizontally.
    public QuickAction(Context context, int orientation) {
        this.context = context;
        this.orientation = orientation;
    }

    public void addActionItem(ActionItem actionItem) {
        actionItems.add(actionItem);
    }

    public ActionItem getActionItem(int pos) {
        return actionItems.get(pos);
    }

    public void setColorSelected(int pos) {
        selectedPos = pos;
    }

    /**
     * Checks every item, so when titles repeat the last match wins; when nothing matches, the
     * selection is cleared to -1.
     */
    public void setColorSelectedByName(String title) {
        selectedPos = -1;
        for (int i = 0; i < actionItems.size(); i++) {
            if (actionItems.get(i).getTitle().equals(title)) {
                selectedPos = i;
            }
        }
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        onActionItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show(View anchor) {
        LinearLayout lnItems = new LinearLayout(context);
        // Any orientation other than 1 gives a horizontal row.
        lnItems.setOrientation(orientation == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        // 12 density-independent pixels converted to pixels, for example 24 px at density 2.0; the
        // same value is used for padding on all sides and for the icon gap.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < actionItems.size(); i++) {
            final int pos = i;
            final ActionItem item = actionItems.get(i);
            TextView tvItem = new TextView(context);
            tvItem.setText(item.getTitle());
            tvItem.setPadding(padding, padding, padding, padding);
            tvItem.setCompoundDrawablePadding(padding);
            tvItem.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, null, null);
            tvItem.setTextColor(context.getResources().getColor(
                    i == selectedPos ? R.color.quickaction_selected : R.color.quickaction_text));
            tvItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup is dismissed even when no click listener is set.
                    popupWindow.dismiss();
                    if (onActionItemClickListener != null) {
                        onActionItemClickListener.onItemClick(QuickAction.this, pos, item.getActionId());
                    }
                }
            });
            lnItems.addView(tvItem);
        }
        ScrollView svItems = new ScrollView(context);
        svItems.addView(lnItems);
        // The last argument makes the popup focusable, so it takes input while shown.
        popupWindow = new PopupWindow(svItems, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.quickaction_bg)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
        popupWindow.showAsDropDown(anchor);
    }
}
