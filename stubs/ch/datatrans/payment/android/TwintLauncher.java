// Stand-in for the Datatrans payment SDK: hands a TWINT result to the process; the stand-in has no TWINT, so the payment is canceled.
package ch.datatrans.payment.android;

import android.content.Context;

import ch.twint.payment.sdk.TwintEnvironment;

class TwintLauncher {

	private final DatatransPaymentHandler process;

	TwintLauncher(DatatransPaymentHandler process, TwintEnvironment environment) {
		this.process = process;
	}

	void handleResult(Context context, String result) {
		process.cancel();
	}

	void handleFailure(Context context, String errorData) {
		process.cancel();
	}
}
