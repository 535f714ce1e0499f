// Stand-in for the in-app billing helper (IabHelper) and the store's billing service behind it.
// It answers unpaid: setup succeeds, the inventory holds no purchase, a purchase flow ends
// cancelled by the user. It takes no key and checks none. Only a test may record a purchase,
// through recordPurchaseForTest. Callbacks are posted on the main looper.
package com.draledex.inAppBilling.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

    private static final Set<String> purchases = new HashSet<>();

    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean asyncInProgress;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** Test hook: the store reports this product as owned from now on. */
    public static void recordPurchaseForTest(String sku) {
        purchases.add(sku);
    }

    /** Test hook: forget all purchases recorded by tests. */
    public static void resetPurchasesForTest() {
        purchases.clear();
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(() -> listener.onIabSetupFinished(new IabResult(0, "Setup successful.")));
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        startAsync();
        final Inventory inventory = new Inventory(new HashSet<>(purchases));
        main.post(() -> {
            asyncInProgress = false;
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
        });
    }

    /** Owned products answer 7 (already owned); anything else ends as cancelled by the user (1). */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            final OnIabPurchaseFinishedListener listener, String payload) throws IabAsyncInProgressException {
        startAsync();
        final IabResult result = purchases.contains(sku)
                ? new IabResult(7, "Item already owned.") : new IabResult(1, "User canceled.");
        main.post(() -> {
            asyncInProgress = false;
            listener.onIabPurchaseFinished(result, null);
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void disposeWhenFinished() {
    }

    private void startAsync() throws IabAsyncInProgressException {
        if (asyncInProgress)
            throw new IabAsyncInProgressException("Another async operation is in progress.");
        asyncInProgress = true;
    }
}
