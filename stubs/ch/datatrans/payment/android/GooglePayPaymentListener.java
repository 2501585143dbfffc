// Stand-in for the Datatrans payment SDK: told how a Google Pay payment ended.
package ch.datatrans.payment.android;

public interface GooglePayPaymentListener {

	void onGooglePayProcessFinished(String responseData);

	void onGooglePayProcessAborted(int errorCode);
}
