// Stand-in for the Datatrans payment SDK: where a payment process shows itself; the stand-in shows no payment pages.
package ch.datatrans.payment.android;

import android.content.Context;
import android.os.Handler;

import ch.datatrans.payment.AbstractPaymentProcess;

public class DisplayContext {

	private final IResourceProvider appearance;
	private final Context context;

	public DisplayContext(IResourceProvider appearance, Context context) {
		this.appearance = appearance;
		this.context = context;
	}

	void register(AbstractPaymentProcess process) {
	}

	Context getContext() {
		return context;
	}

	Context getLaunchContext() {
		return context;
	}

	IResourceProvider getAppearance() {
		return appearance;
	}

	void showWebView(PaymentWebView webView, Handler handler) {
	}
}
