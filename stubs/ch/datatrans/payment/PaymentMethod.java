// Stand-in for the Datatrans payment SDK: a payment method of one type.
package ch.datatrans.payment;

import java.util.ArrayList;
import java.util.Collection;

public class PaymentMethod {

    // Flag that app.net.pinning.PinnedHttps and app.util.DeviceUtils flip and read.
    public static boolean b;

    private final PaymentMethodType type;

    public PaymentMethod(PaymentMethodType type) {
        this.type = type;
    }

    public PaymentMethodType getType() {
        return type;
    }

    public static Collection<PaymentMethod> createMethods(PaymentMethodType... types) {
        Collection<PaymentMethod> methods = new ArrayList<PaymentMethod>();
        for (PaymentMethodType type : types) {
            methods.add(new PaymentMethod(type));
        }
        return methods;
    }
}
