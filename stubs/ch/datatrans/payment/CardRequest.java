// Stand-in for the Datatrans payment SDK: a request about a credit card to the payment servers.
package ch.datatrans.payment;

class CardRequest extends PaymentRequest {

    CardRequest(String url, byte[] body) {
        super(url, body);
    }
}
