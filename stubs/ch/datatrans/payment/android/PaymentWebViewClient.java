// Stand-in for the Datatrans payment SDK: follows the payment pages in the web view; the stand-in loads none.
package ch.datatrans.payment.android;

import android.webkit.WebViewClient;

class PaymentWebViewClient extends WebViewClient {

	PaymentWebViewClient(DatatransPaymentHandler process, String startUrl) {
	}
}
