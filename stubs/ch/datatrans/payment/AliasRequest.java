// Stand-in for the Datatrans payment SDK: a request to register a payment method under an alias.
package ch.datatrans.payment;

import java.util.Collection;

public class AliasRequest {

    private final Collection<PaymentMethod> paymentMethods;

    public AliasRequest(String merchantId, String currencyCode, Collection<PaymentMethod> paymentMethods) {
        this.paymentMethods = paymentMethods;
    }

    Collection<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }
}
