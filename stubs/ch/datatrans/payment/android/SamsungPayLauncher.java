// Stand-in for the Datatrans payment SDK: starts a Samsung Pay payment; the stand-in has no Samsung Pay, so the payment aborts at once.
package ch.datatrans.payment.android;

import android.content.Context;

import ch.datatrans.payment.Payment;
import ch.datatrans.payment.SamsungPayConfig;

class SamsungPayLauncher {

	SamsungPayLauncher(Context context, String serviceId) {
	}

	void startPayment(SamsungPayPaymentListener listener, Payment payment, SamsungPayConfig config) {
		listener.onSamsungPayProcessAborted(-1);
	}
}
