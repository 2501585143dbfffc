// Stand-in for the Datatrans payment SDK: checks for Samsung Pay, which the stand-in does not offer, so it always answers not available.
package ch.datatrans.payment.android;

import android.content.Context;

import ch.datatrans.payment.SamsungPayConfig;

class SamsungPayAvailabilityChecker {

	SamsungPayAvailabilityChecker(Context context, SamsungPayConfig config, boolean testMode) {
	}

	void isSamsungPayAvailable(SamsungPayAvailabilityListener listener) {
		listener.onSamsungPayUnavailable(-1);
	}

	// The stand-in holds no Samsung Pay connection.
	static Object getSamsungPay(SamsungPayAvailabilityChecker checker) {
		return null;
	}

	static void verifyReadiness(SamsungPayAvailabilityChecker checker, Object samsungPay, SamsungPayAvailabilityListener listener) {
		listener.onSamsungPayUnavailable(-1);
	}
}
