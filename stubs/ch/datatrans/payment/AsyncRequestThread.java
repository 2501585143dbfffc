// Stand-in for the Datatrans payment SDK: sends a request to the payment servers in the background; the stand-in has no payment servers, so it sends nothing.
package ch.datatrans.payment;

import java.util.Map;

class AsyncRequestThread extends Thread {

    AsyncRequestThread(PaymentHttpClient client, Payment payment, String value, Map<String, String> params) {
    }
}
