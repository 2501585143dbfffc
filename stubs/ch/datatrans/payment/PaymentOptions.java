// Stand-in for the Datatrans payment SDK: the options of a payment process; only certificate pinning is set by a caller, the rest keep their defaults.
package ch.datatrans.payment;

import java.util.HashMap;
import java.util.Map;

import ch.twint.payment.sdk.TwintEnvironment;

/**
 * Every getter returns a fixed value (false, null, or a new empty map on each call, so changes
 * made to the map are lost), whatever the caller set.
 */
public class PaymentOptions {

    private boolean certificatePinning;

    public void setCertificatePinning(boolean certificatePinning) {
        this.certificatePinning = certificatePinning;
    }

    Map<String, String> getMerchantProperties() {
        return new HashMap<String, String>();
    }

    boolean isAutoSettlement() {
        return false;
    }

    boolean isRecurringPayment() {
        return false;
    }

    boolean isDisplayShippingDetails() {
        return false;
    }

    String getEasypayTitle() {
        return null;
    }

    String getEasypayDescription() {
        return null;
    }

    String getEasypayPaymentInfo() {
        return null;
    }

    Customer getCustomer() {
        return null;
    }

    SwissBillingPaymentInfo getSwissBillingPaymentInfo() {
        return null;
    }

    ByjunoPaymentInfo getByjunoPaymentInfo() {
        return null;
    }

    SwissPassPaymentInfo getSwissPassPaymentInfo() {
        return null;
    }

    public SamsungPayConfig getSamsungPayConfig() {
        return null;
    }

    public GooglePayConfig getGooglePayConfig() {
        return null;
    }

    public TwintEnvironment getTWINTEnvironment() {
        return null;
    }
}
