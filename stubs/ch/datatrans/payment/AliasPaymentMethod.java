// Stand-in for the Datatrans payment SDK: a payment method stored under an alias.
package ch.datatrans.payment;

public class AliasPaymentMethod extends PaymentMethod {

    private final String alias;

    public AliasPaymentMethod(PaymentMethodType type, String alias) {
        super(type);
        this.alias = alias;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        return getType() + " " + alias;
    }
}
