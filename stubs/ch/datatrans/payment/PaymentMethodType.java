// Stand-in for the Datatrans payment SDK: the payment method types that the code names; the card identifiers are the shop's own card type names.
package ch.datatrans.payment;

public enum PaymentMethodType {
    VISA("VIS"),
    MASTERCARD("ECA"),
    AMEX("AMX"),
    DINERS("DIN"),
    GOOGLE_PAY("GOOGLE_PAY"),
    SAMSUNG_PAY("SAMSUNG_PAY"),
    SWISSBILLING("SWISSBILLING"),
    BYJUNO("BYJUNO"),
    SWISSPASS("SWISSPASS"),
    POWERPAY("POWERPAY");

    private final String identifier;

    PaymentMethodType(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name();
    }

    /** The type with the given identifier, or null when there is none. */
    public static PaymentMethodType getPaymentMethodTypeByIdentifier(String identifier) {
        for (PaymentMethodType type : values()) {
            if (type.identifier.equals(identifier)) {
                return type;
            }
        }
        return null;
    }
}
