// Stand-in for the Datatrans payment SDK: loads a URL into the payment web view; the stand-in has no payment pages, so it does nothing.
package ch.datatrans.payment.android;

class UrlLoadTask implements Runnable {

	UrlLoadTask(DatatransPaymentHandler process, String url) {
	}

	@Override
	public void run() {
	}
}
