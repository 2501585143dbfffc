// Stand-in for the Datatrans payment SDK: the customer of a payment; no caller sets one, so it adds no parameters.
package ch.datatrans.payment;

import java.util.Map;

class Customer {

    void applyMethodType(PaymentMethodType type) {
    }

    void addParams(Map<String, String> params) {
    }
}
