// Stand-in for the Datatrans payment SDK: told when a payment process has changed its state.
package ch.datatrans.payment.android;

public interface IPaymentProcessStateListener {

	void paymentProcessStateChanged(PaymentProcessAndroid paymentProcess);
}
