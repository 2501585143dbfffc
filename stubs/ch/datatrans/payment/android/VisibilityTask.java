// Stand-in for the Datatrans payment SDK: shows or hides the payment web view; the stand-in has no payment pages, so it does nothing.
package ch.datatrans.payment.android;

class VisibilityTask implements Runnable {

	VisibilityTask(DatatransPaymentHandler process, boolean visible) {
	}

	@Override
	public void run() {
	}
}
