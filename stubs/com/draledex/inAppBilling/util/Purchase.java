// Stand-in for the in-app billing helper's Purchase: an owned product id.
package com.draledex.inAppBilling.util;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return "";
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}
