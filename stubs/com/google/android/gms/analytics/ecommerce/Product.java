// Stand-in for Play services' analytics ecommerce Product: the values set on it, added to a hit under a product prefix.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {

    private final Map<String, String> values = new HashMap<>();

    public Product setId(String id) {
        values.put("id", id);
        return this;
    }

    public Product setName(String name) {
        values.put("name", name);
        return this;
    }

    public Product setCategory(String category) {
        values.put("category", category);
        return this;
    }

    public Product setPrice(double price) {
        values.put("price", Double.toString(price));
        return this;
    }

    public Product setQuantity(int quantity) {
        values.put("quantity", Integer.toString(quantity));
        return this;
    }

    /**
     * toHit exists only in this stub; the library's Product has no such public method.
     */
    public Map<String, String> toHit(String prefix) {
        Map<String, String> hit = new HashMap<>();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            hit.put(prefix + entry.getKey(), entry.getValue());
        }
        return hit;
    }
}
