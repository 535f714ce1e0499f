// Stand-in for the in-app billing helper's IabBroadcastReceiver: passes the store's
// "purchases updated" broadcast on to its listener.
package com.draledex.inAppBilling.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    private final IabBroadcastListener listener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null)
            listener.receivedBroadcast();
    }
}
