// Stand-in for the Datatrans payment SDK: extra payment data of one method; no caller sets any, so it adds no parameters.
package ch.datatrans.payment;

import java.util.Map;

class ByjunoPaymentInfo {

    void addParams(Map<String, String> params) {
    }
}
