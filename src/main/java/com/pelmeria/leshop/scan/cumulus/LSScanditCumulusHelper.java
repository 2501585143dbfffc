/*
 * Opens the Cumulus voucher scanner as a view controller pushed onto the given navigation stack,
 * labelled with the passed title. It also reports whether the device can scan at all.
 */
package com.pelmeria.leshop.scan.cumulus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.scanner.ScanditSDKHelper;
import com.scandit.barcodepicker.BarcodePicker;

public class LSScanditCumulusHelper extends ScanditSDKHelper {
    @Override
    public void startScanner(Context context, NavigationController navController, String viewControllerTitle) {
        Intent intent = new Intent(context, LSScanditCumulusViewController.class);
        intent.addCategory("com.pelmeria.intent.category.VIEW");
        intent.putExtra("title", viewControllerTitle);
        navController.addViewController(intent);
    }

    /**
     * Requires a camera, autofocus and Scandit portrait picker support; the checks stop at the
     * first that fails.
     */
    public static boolean isScanningAvailable(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
                && pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)
                && BarcodePicker.canRunPortraitPicker();
    }
}
