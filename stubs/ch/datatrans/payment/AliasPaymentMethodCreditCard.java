// Stand-in for the Datatrans payment SDK: a credit card stored under an alias, with its expiry date and masked number.
package ch.datatrans.payment;

public class AliasPaymentMethodCreditCard extends AliasPaymentMethod {

    private final String maskedCardNumber;
    private final int expiryDateYear;
    private final int expiryDateMonth;

    public AliasPaymentMethodCreditCard(PaymentMethodType type, String alias, String maskedCardNumber,
            int expiryDateYear, int expiryDateMonth, String cardholder) {
        super(type, alias);
        this.maskedCardNumber = maskedCardNumber;
        this.expiryDateYear = expiryDateYear;
        this.expiryDateMonth = expiryDateMonth;
    }

    public String getMaskedCardNumber() {
        return maskedCardNumber;
    }

    public int getExpiryDateYear() {
        return expiryDateYear;
    }

    public int getExpiryDateMonth() {
        return expiryDateMonth;
    }
}
