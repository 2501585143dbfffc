// Stand-in for the Datatrans payment SDK: the Samsung Pay settings of a payment; the stand-in offers no Samsung Pay, so none are set.
package ch.datatrans.payment;

public class SamsungPayConfig {

    public String getServiceId(boolean testMode) {
        return null;
    }
}
