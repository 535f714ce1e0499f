/*
 * Manages the one-time in-app purchase that removes ads, built on IabHelper. initBilling must be
 * called first: it creates the helper, and once setup succeeds it registers a receiver for
 * purchase updates and queries owned items. That query sets KunKunInfo.NO_ADS and notifies the
 * listener. removeAds starts the purchase flow, and the purchase and consume callbacks report
 * outcomes through dialogs. Every callback quits early once destroy has cleared the helper, so
 * results arriving after teardown change nothing.
 */
package com.draledex.inAppBilling;

import android.app.Activity;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.draledex.R;
import com.draledex.common.KunKunInfo;
import com.draledex.inAppBilling.util.IabBroadcastReceiver;
import com.draledex.inAppBilling.util.IabHelper;
import com.draledex.inAppBilling.util.IabResult;
import com.draledex.inAppBilling.util.Inventory;
import com.draledex.inAppBilling.util.Purchase;
import com.draledex.listener.OnEventListener;
import com.draledex.utils.KunKunLog;
import com.draledex.utils.KunKunUtils;
import com.draledex.utils.StringUtil;
import com.draledex.utils.dialog.DialogCommonMessage;

public class InAppBilling {
    /**
     * Request code passed to launchPurchaseFlow so the purchase result can be matched to this
     * flow.
     */
    public static final int RC_REQUEST = 10001;

    Activity activity;
    IabBroadcastReceiver broadcastReceiver;

    private static InAppBilling instance;

    // Debug tag, for logging
    static final String TAG = "InAppBilling";

    // The helper object
    private IabHelper mHelper;

    /**
     * Receives event code 1 after each successful inventory query; when null, no one is notified.
     */
    private OnEventListener listener;
    private DialogCommonMessage mDialogCommonMessage;

    public InAppBilling(Activity activity){
        this.activity = activity;
    }

    public void setListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new dialog on every call, and its only button action dismisses that dialog; the
     * field keeps the latest one so the click handler can reach it.
     */
    void showRemoveAdsDialog(String content) {
        mDialogCommonMessage = new DialogCommonMessage(activity, new DialogCommonMessage.OnclickActionPositive() {
            @Override
            public void onAction(int i, Object object) {
                mDialogCommonMessage.dismiss();
            }
        });
        mDialogCommonMessage.createDialog("Remove Ads", content, false, false, true);
        mDialogCommonMessage.showDialog();
    }

    public void destroy(){
        // The receiver exists only if setup succeeded, hence the check. The helper is disposed
        // once pending work ends and is then cleared, which makes every later callback return
        // early.
        if (broadcastReceiver != null) activity.unregisterReceiver(broadcastReceiver);
        KunKunLog.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    void handleError(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        // Errors are always logged, but a dialog appears only for a non-empty message without
        // "canceled", so a user cancelling the flow gets no popup.
        if (!TextUtils.isEmpty(message) && !message.contains("canceled")) {
            showRemoveAdsDialog(message);
        }
    }

    boolean verifyPurchase(Purchase purchase) {
        // The developer payload is read but not checked; every purchase is accepted.
        purchase.getDeveloperPayload();
        return true;
    }

    IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            KunKunLog.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                // A failed query leaves NO_ADS and the checked flag untouched and does not notify
                // the listener.
                return;
            }

            KunKunLog.d(TAG, "Query inventory was successful.");
            // NO_ADS becomes true only when the inventory holds a "gone_ads" purchase; otherwise
            // it is reset to false, so each query overwrites the earlier value.
            Purchase removeAdsPurchase = inventory.getPurchase("gone_ads");
            if (removeAdsPurchase != null && verifyPurchase(removeAdsPurchase)) {
                KunKunInfo.NO_ADS = true;
            } else {
                KunKunInfo.NO_ADS = false;
            }
            // The checked flag and listener event come after NO_ADS is set, so a listener reading
            // NO_ADS sees this query's result.
            KunKunInfo.getInstance().setIsCheckedAppBilling(true);
            if (listener != null) {
                listener.onEventListener(1, 0, null);
            }
            KunKunLog.d(TAG, "User has " + (KunKunInfo.NO_ADS ? "REMOVED ADS" : "NOT REMOVED ADS"));
            KunKunLog.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            KunKunLog.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                // A response of 7 gets a fixed message; any other failure shows the result's own
                // message, which handleError hides when it contains "canceled".
                if (result.getResponse() == 7) {
                    handleError("Item already owned");
                } else {
                    handleError(result.getMessage());
                }
                return;
            }
            if (!verifyPurchase(purchase)) {
                handleError("Error purchasing. Authenticity verification failed.");
                return;
            }

            KunKunLog.d(TAG, "Purchase successful.");

            // Only the "gone_ads" product asks the user to restart the app; this listener does not
            // set NO_ADS itself.
            if (purchase.getSku().equals("gone_ads")) {
                KunKunUtils.showDialogRestartApp(activity, StringUtil.getString(R.string.restart_app), StringUtil.getString(R.string.ok));
            }
        }
    };

    IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            KunKunLog.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            // Success shows a confirmation, persists "is_remove_ads" as true and sets NO_ADS at
            // once; failure only reports the result.
            if (result.isSuccess()) {
                KunKunLog.d(TAG, "Consumption successful. Provisioning.");
                showRemoveAdsDialog("You remove ads successfully");
                KunKunUtils.putValuePreference("is_remove_ads", true);
                KunKunInfo.NO_ADS = true;
            } else {
                handleError("Error while consuming: " + result);
            }
            KunKunLog.d(TAG, "End consumption flow.");
        }
    };

    public IabHelper getHelper() {
        return mHelper;
    }

    public void initBilling() {
        KunKunLog.d(TAG, "Creating IAB helper.");

        String base64EncodedPublicKey  = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Debug logging is turned on for every helper created here.
        mHelper = new IabHelper(activity, base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        KunKunLog.d(TAG, "Starting setup.");
        // Setup finishes asynchronously; nothing below runs unless it succeeds and destroy has not
        // run in the meantime.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                KunKunLog.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                broadcastReceiver = new IabBroadcastReceiver((IabBroadcastReceiver.IabBroadcastListener) activity);
                // The activity must implement IabBroadcastListener, or the cast above throws
                // ClassCastException; the receiver gets the activity as its listener and is
                // registered for store purchase-update broadcasts.
                IntentFilter intentFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                activity.registerReceiver(broadcastReceiver, intentFilter);
                KunKunLog.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // Only one async helper operation may run at a time; a clash is reported
                    // through handleError.
                    mHelper.queryInventoryAsync(queryInventoryFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    handleError("Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    public void queryInventoryAsyn() {
        KunKunLog.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            // Re-runs the same inventory query as setup does, and it requires initBilling to have
            // created the helper.
            mHelper.queryInventoryAsync(queryInventoryFinishedListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            handleError("Error querying inventory. Another async operation in progress.");
        }
    }

    public void removeAds() {
        KunKunLog.d(TAG, "Buy gas button clicked.");

        KunKunLog.d(TAG, "Launching purchase flow for gas.");

        String payload = "";
        // The purchase flow is launched on the UI thread, so removeAds may be called from any
        // thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the same product ID the inventory query checks, with the empty payload
                    // defined above.
                    mHelper.launchPurchaseFlow(activity, "gone_ads", RC_REQUEST, purchaseFinishedListener, payload);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    handleError("Error launching purchase flow. Another async operation in progress.");
                }
            }
        });
    }
}
