// Stand-in for the Datatrans payment SDK: whether payment pages open in the browser; the stand-in has no payment pages.
package ch.datatrans.payment.android;

import android.content.Context;

final class CustomTabsAvailabilityChecker {

	private CustomTabsAvailabilityChecker() {
	}

	static boolean isAvailable(Context context) {
		return false;
	}
}
