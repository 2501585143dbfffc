/*
 * Turns a barcode of at least 8 characters into its variable-product form: the last six become
 * five zeros plus a recomputed check digit.
 */
package com.pelmeria.leshop.scan;

import android.util.Log;

public class BarcodeUtil {

    public static String generateVariableProductBarcode(String barcode) {
        String product_barcode = barcode;

        try {
            int barcode_length = barcode.length();
            if (barcode_length >= 8) {
                barcode = barcode.substring(0, barcode_length - 6);
                String variable_barcode = barcode + "00000?";


                int sum = 0;
                int mult = 1;
                for (int i = variable_barcode.length() - 2; i >= 0; i--) {
                    // weights alternate between 3 and 1
                    sum += Integer.parseInt(variable_barcode.charAt(i) + "") * (mult + 2);
                    mult *= -1;
                }
                // Rounds the sum up to a multiple of 10; the gap is the check digit. For
                // 2123456789012: prefix 2123456, sum 41, rounded 50, result 2123456000009.
                int checksum = ((sum + 9) / 10) * 10;
                product_barcode = variable_barcode.substring(0, barcode_length - 1) + (checksum - sum);

            }
        } catch (NumberFormatException e) {
            // Non-digit input is logged and the original barcode returned, as is input shorter
            // than 8.
            Log.e("IFXShop", e.getMessage(), e);
        }

        return product_barcode;
    }
}
