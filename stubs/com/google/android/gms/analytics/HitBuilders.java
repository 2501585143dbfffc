// Stand-in for Play services' analytics hit builders: a hit is the map of the values set on its builder.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Keys are readable names in this stub; the library writes Measurement Protocol keys, such as &t
 * for the type and &cd1 for a dimension.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {

        private final Map<String, String> hit = new HashMap<>();
        private int products;

        public ScreenViewBuilder() {
            hit.put("&type", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String dimension) {
            hit.put("&dimension" + index, dimension);
            return this;
        }

        public ScreenViewBuilder addProduct(Product product) {
            products++;
            hit.putAll(product.toHit("&product" + products + "."));
            return this;
        }

        public ScreenViewBuilder setProductAction(ProductAction action) {
            hit.putAll(action.toHit());
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }

    public static class EventBuilder {

        private final Map<String, String> hit = new HashMap<>();

        public EventBuilder() {
            hit.put("&type", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("&category", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&action", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            hit.put("&label", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            hit.put("&value", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
