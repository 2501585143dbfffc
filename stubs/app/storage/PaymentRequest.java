// Stand-in for the payment SDK's app.storage: the values of a payment request that DeviceUtils signs.
package app.storage;

public class PaymentRequest {

    public String vendorId;
    public String reference;
    public String numericValue;
}
