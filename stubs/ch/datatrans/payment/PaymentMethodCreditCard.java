// Stand-in for the Datatrans payment SDK: a credit card entered for one payment.
package ch.datatrans.payment;

public class PaymentMethodCreditCard extends PaymentMethod {

    PaymentMethodCreditCard(PaymentMethodType type) {
        super(type);
    }
}
