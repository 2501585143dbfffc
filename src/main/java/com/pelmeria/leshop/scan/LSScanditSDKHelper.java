/*
 * Starts scanning by pushing LSScanditSDKViewController onto the given navigation stack with the
 * name as its "title" extra, and reports whether the device can scan.
 */
package com.pelmeria.leshop.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.scanner.ScanditSDKHelper;
import com.scandit.barcodepicker.BarcodePicker;

public class LSScanditSDKHelper extends ScanditSDKHelper {
    @Override
    public void startScanner(Context context, NavigationController ncontroller, String name) {
        Intent intent = new Intent(context, LSScanditSDKViewController.class);
        intent.addCategory("com.pelmeria.intent.category.VIEW");
        intent.putExtra("title", name);
        ncontroller.addViewController(intent);
    }

    public static boolean isScanningAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        // Scanning needs a camera, autofocus and a portrait barcode picker; if any one is missing
        // this returns false.
        return  pm.hasSystemFeature(PackageManager.FEATURE_CAMERA) &&
                pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS) &&
                BarcodePicker.canRunPortraitPicker();
    }
}
