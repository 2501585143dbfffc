// Stand-in for Play services' analytics ecommerce ProductAction: the action and the transaction values set on it, added to a hit.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class ProductAction {

    public static final String ACTION_PURCHASE = "purchase";
    public static final String ACTION_REFUND = "refund";

    private final Map<String, String> values = new HashMap<>();

    public ProductAction(String action) {
        values.put("&productAction", action);
    }

    public ProductAction setTransactionId(String id) {
        values.put("&transactionId", id);
        return this;
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        values.put("&transactionAffiliation", affiliation);
        return this;
    }

    public ProductAction setTransactionRevenue(double revenue) {
        values.put("&transactionRevenue", Double.toString(revenue));
        return this;
    }

    public ProductAction setTransactionTax(double tax) {
        values.put("&transactionTax", Double.toString(tax));
        return this;
    }

    public ProductAction setTransactionShipping(double shipping) {
        values.put("&transactionShipping", Double.toString(shipping));
        return this;
    }

    /**
     * toHit exists only in this stub; the library's ProductAction has no public method listing its
     * values.
     */
    public Map<String, String> toHit() {
        return new HashMap<>(values);
    }
}
