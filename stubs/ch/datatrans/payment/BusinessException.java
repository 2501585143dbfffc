// Stand-in for the Datatrans payment SDK: a payment that the payment service refused, with its error code.
package ch.datatrans.payment;

public class BusinessException extends Exception {

    private final int errorCode;

    public BusinessException(String message, int errorCode, PaymentMethodType paymentMethodType) {
        this(null, message, errorCode, null, paymentMethodType);
    }

    public BusinessException(String title, String message, int errorCode, Integer responseCode, PaymentMethodType paymentMethodType) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
