// Stand-in for the Datatrans payment SDK: told whether Google Pay can be used.
package ch.datatrans.payment.android;

public interface GooglePayAvailabilityListener {

	void onGooglePayAvailable(boolean ready);
}
