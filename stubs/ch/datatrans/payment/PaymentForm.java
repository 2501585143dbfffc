// Stand-in for the Datatrans payment SDK: a payment page request, its form sent to the page's URL.
package ch.datatrans.payment;

import java.util.List;
import java.util.Map;

class PaymentForm extends PaymentRequest {

    PaymentForm(String url, Map<String, List<String>> formMap, String charset) {
        super(url, formMap, charset);
    }
}
