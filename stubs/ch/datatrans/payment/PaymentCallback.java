// Stand-in for the Datatrans payment SDK: what a payment page's success, error and cancel URLs report.
package ch.datatrans.payment;

import java.util.Map;

public interface PaymentCallback {

    void onSuccess(String transactionId, String paymentMethodIdentifier, String referenceNumber, String authorizationCode,
            Integer expiryYear, Integer expiryMonth, String message, Map<String, String> parameters);

    void onError(BusinessException error, Map<String, String> parameters, String transactionId);

    void onCancel();
}
