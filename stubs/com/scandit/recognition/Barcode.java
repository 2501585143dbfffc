// Stand-in for the Scandit SDK's Barcode (a camera device's result): a code's symbology and data.
package com.scandit.recognition;

/**
 * Holds a code's symbology and data; codes with equal symbology and data are equal, and a
 * symbology outside 1 to 9 is named unknown.
 */
public class Barcode {

    public static final int SYMBOLOGY_EAN13 = 1;
    public static final int SYMBOLOGY_EAN8 = 2;
    public static final int SYMBOLOGY_UPCA = 3;
    public static final int SYMBOLOGY_UPCE = 4;
    public static final int SYMBOLOGY_CODE128 = 5;
    public static final int SYMBOLOGY_CODE39 = 6;
    public static final int SYMBOLOGY_ITF = 7;
    public static final int SYMBOLOGY_QR = 8;
    public static final int SYMBOLOGY_DATA_MATRIX = 9;

    public static final int[] ALL_SYMBOLOGIES = {SYMBOLOGY_EAN13, SYMBOLOGY_EAN8, SYMBOLOGY_UPCA, SYMBOLOGY_UPCE,
            SYMBOLOGY_CODE128, SYMBOLOGY_CODE39, SYMBOLOGY_ITF, SYMBOLOGY_QR, SYMBOLOGY_DATA_MATRIX};

    private static final String[] NAMES = {"unknown", "ean13", "ean8", "upca", "upce", "code128", "code39", "itf",
            "qr", "data-matrix"};

    private final int symbology;
    private final String data;

    public Barcode(int symbology, String data) {
        this.symbology = symbology;
        this.data = data;
    }

    public int getSymbology() {
        return symbology;
    }

    public String getData() {
        return data;
    }

    public String getSymbologyName() {
        return symbology > 0 && symbology < NAMES.length ? NAMES[symbology] : NAMES[0];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Barcode && ((Barcode) o).symbology == symbology && ((Barcode) o).data.equals(data);
    }

    @Override
    public int hashCode() {
        return symbology * 31 + data.hashCode();
    }
}
