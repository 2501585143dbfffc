// Stand-in for the Datatrans payment SDK: checks for Google Pay, which the stand-in does not offer, so it always answers not available.
package ch.datatrans.payment.android;

import android.content.Context;

import ch.datatrans.payment.GooglePayConfig;

class GooglePayAvailabilityChecker {

	GooglePayAvailabilityChecker(GooglePayConfig config, Context context, boolean testMode) {
	}

	void isGooglePayAvailable(GooglePayAvailabilityListener listener) {
		listener.onGooglePayAvailable(false);
	}
}
