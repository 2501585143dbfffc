// Stand-in for the Scandit SDK's licence: keeps the app key that the app sets; the picker recognises nothing without one.
package com.scandit.barcodepicker;

public final class ScanditLicense {

    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    static String getAppKey() {
        return appKey;
    }
}
