/*
 * Builds a Device description of the current handset from Build fields, App.isTablet() and the
 * version name of the installed package.
 */
package com.pelmeria.android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.webservice.types.Device;
import com.pelmeria.android.webservice.types.DevicePlatform;
import com.pelmeria.android.webservice.types.DeviceUserInterfaceType;

public class DeviceUtil {

	private DeviceUtil() {
	}

	public static Device getDevice() {
		Device device = new Device();
		device.setManufacturer(Build.MANUFACTURER);
		device.setModel(Build.MODEL);
		device.setOsName("Android");
		device.setOsVersion(Build.VERSION.RELEASE);
		// SDK_INT supplies the numeric API level alongside the release string.
		device.setOsVersionNumber(Build.VERSION.SDK_INT);
        device.setPlatform(DevicePlatform.ANDROID);
        // The form factor comes from App.isTablet(), not from Build.
        device.setType(App.isTablet() ? DeviceUserInterfaceType.TABLET : DeviceUserInterfaceType.SMARTPHONE);
        device.setApplicationVersion(getAppVersionName());
		return device;
	}

    private static String getAppVersionName() {
        String versionName = null;
        try {
            Context context = App.getInstance().getApplicationContext();
            PackageManager pckgManager = context.getPackageManager();
            // Flags 0 request basic package info, which already includes versionName.
            PackageInfo pckgInfo = pckgManager.getPackageInfo(context.getPackageName(), 0);
            versionName = pckgInfo.versionName;
        } catch (Exception ex) {
            // Any failure is only logged, which leaves a null version name in the Device.
            Log.e("IFXShop", ex.toString());
        }
        return versionName;
    }

}
