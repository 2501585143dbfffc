// Stand-in for the Datatrans payment SDK: the payment process that a Google Pay payment belongs to.
package ch.datatrans.payment;

class PaymentSession {
    AbstractPaymentProcess paymentProcess;
}
