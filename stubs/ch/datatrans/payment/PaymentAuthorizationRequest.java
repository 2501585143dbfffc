// Stand-in for the Datatrans payment SDK: a request to authorize a payment on the payment servers.
package ch.datatrans.payment;

public class PaymentAuthorizationRequest extends PaymentRequest {

    PaymentAuthorizationRequest(String url, byte[] body) {
        super(url, body);
    }
}
