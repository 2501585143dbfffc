/*
 * Maps integer codes to product temperature categories. productTemperatureOf scans the constants
 * in order and falls back to AMBIENT when no code matches.
 */
package com.pelmeria.leshop.catalog.model;

import java.util.Arrays;
import java.util.List;

public enum ProductTemperature {

    AMBIENT(0),
    FROZEN(1),
    FRESH(2);

    private int code;

    ProductTemperature(int value) {

        code = value;
    }

    public int getCode() {

        return code;
    }

    public static ProductTemperature productTemperatureOf(Integer code) {

        List<ProductTemperature> values = Arrays.asList(ProductTemperature.values());
        for (ProductTemperature value : values) {

            // code is unboxed here, so a null code throws NullPointerException. For example, code
            // 1 returns FROZEN, and code 7 falls through to AMBIENT.
            if (value.getCode() == code) {

                return value;
            }
        }
        return AMBIENT;
    }
}
