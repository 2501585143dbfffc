// Stand-in for the Datatrans payment SDK: one payment, with its reference, currency and amount.
package ch.datatrans.payment;

import java.io.Serializable;

public class Payment implements Serializable {

    private final String referenceNumber;
    private final String currencyCode;
    private final int amount;

    public Payment(String merchantId, String referenceNumber, String currencyCode, int amount, String signature) {
        this.referenceNumber = referenceNumber;
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getReferenceNumber() {
        return referenceNumber;
    }

    // No caller gives a payment a unique id.
    public String getUniqueId() {
        return null;
    }
}
