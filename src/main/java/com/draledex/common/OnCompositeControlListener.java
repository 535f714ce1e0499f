package com.draledex.common;

import android.view.View;

/**
 * Events from cells, dialogs and ads to the screen that holds them.
 */
public interface OnCompositeControlListener {
    /**
     * v is the view the event came from; what data holds depends on eventId.
     */
    void onEvent(int eventId, View v, Object data);

    void onSoftKeyboardShown(boolean isShowing);
}
