// Stand-in for the in-app billing helper's Inventory: the purchases the user owns.
package com.draledex.inAppBilling.util;

import java.util.Set;

public class Inventory {

    private final Set<String> owned;

    Inventory(Set<String> owned) {
        this.owned = owned;
    }

    public Purchase getPurchase(String sku) {
        return owned.contains(sku) ? new Purchase(sku) : null;
    }
}
