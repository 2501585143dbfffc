// Stand-in for the Datatrans payment SDK: the web view of the payment pages; the stand-in loads none, so it keeps no time-out.
package ch.datatrans.payment.android;

import android.content.Context;
import android.webkit.WebView;

class PaymentWebView extends WebView {

	PaymentWebView(Context context) {
		super(context);
	}

	void setTimeout(int timeoutMillis) {
	}
}
