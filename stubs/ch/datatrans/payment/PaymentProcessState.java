// Stand-in for the Datatrans payment SDK: the states that a payment process reports.
package ch.datatrans.payment;

public enum PaymentProcessState {
    BEFORE_COMPLETION,
    COMPLETED,
    CANCELED,
    ERROR
}
