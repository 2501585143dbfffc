// Stand-in for the Datatrans payment SDK: told how a Samsung Pay payment ended.
package ch.datatrans.payment.android;

public interface SamsungPayPaymentListener {

	void onSamsungPayProcessFinished(String encryptedPayload);

	void onSamsungPayProcessAborted(int errorCode);
}
