// Stand-in for the Datatrans payment SDK: a payment that failed for a technical reason.
package ch.datatrans.payment;

public class TechnicalException extends RuntimeException {

    public TechnicalException(String message) {
        super(message);
    }

    public TechnicalException(String message, Throwable cause) {
        super(message, cause);
    }
}
