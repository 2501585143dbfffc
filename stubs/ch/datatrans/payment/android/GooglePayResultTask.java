// Stand-in for the Datatrans payment SDK: hands a Google Pay result to the payment pages; the stand-in has no payment pages, so it does nothing.
package ch.datatrans.payment.android;

class GooglePayResultTask implements Runnable {

	GooglePayResultTask(DatatransPaymentHandler process, String callbackScheme, int dataSize, String data, byte[] signature) {
	}

	@Override
	public void run() {
	}
}
