// Stand-in for the Datatrans payment SDK: the app's payment process, run by DatatransPaymentHandler; it ends not paid (see AbstractPaymentProcess).
package ch.datatrans.payment.android;

import java.util.ArrayList;
import java.util.List;

import ch.datatrans.payment.AliasPaymentMethod;
import ch.datatrans.payment.AliasRequest;
import ch.datatrans.payment.Payment;
import ch.datatrans.payment.PaymentMethod;
import ch.datatrans.payment.PaymentOptions;
import ch.datatrans.payment.PaymentProcessState;

/**
 * State, transaction id, exception and alias method are all read from the DatatransPaymentHandler
 * made in the constructor. A listener added after start returns is never told anything, since
 * listeners are notified only once, inside start.
 */
public class PaymentProcessAndroid {

	private final DatatransPaymentHandler process;
	private final List<IPaymentProcessStateListener> listeners = new ArrayList<IPaymentProcessStateListener>();

	public PaymentProcessAndroid(DisplayContext displayContext, Payment payment, PaymentMethod method) {
		process = new DatatransPaymentHandler(displayContext, payment, method);
	}

	public PaymentProcessAndroid(DisplayContext displayContext, AliasRequest request) {
		process = new DatatransPaymentHandler(displayContext, request);
	}

	public void setTestingEnabled(boolean enabled) {
		process.setTestingEnabled(enabled);
	}

	public PaymentOptions getPaymentOptions() {
		return process.getOptions();
	}

	public void addStateListener(IPaymentProcessStateListener listener) {
		listeners.add(listener);
	}

	// The process ends as it starts; then each listener hears of its final state.
	public void start() {
		process.start();
		for (IPaymentProcessStateListener listener : listeners) {
			listener.paymentProcessStateChanged(this);
		}
	}

	public PaymentProcessState getState() {
		return process.getState();
	}

	public String getTransactionId() {
		return process.getTransactionId();
	}

	public Exception getException() {
		return process.getException();
	}

	public AliasPaymentMethod getAliasPaymentMethod() {
		return process.getAliasPaymentMethod();
	}
}
