package com.pelmeria.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class IntentUtil {

	private IntentUtil() {
	}

	/**
	 * True when some installed activity handles the intent, so starting it cannot fail with
	 * ActivityNotFoundException.
	 */
	public static boolean isIntentAvailable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		return !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
