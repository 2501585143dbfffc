// Stand-in for the Datatrans payment SDK: told whether Samsung Pay can be used.
package ch.datatrans.payment.android;

public interface SamsungPayAvailabilityListener {

	void onSamsungPayAvailable();

	void onSamsungPayUnavailable(int errorCode);
}
