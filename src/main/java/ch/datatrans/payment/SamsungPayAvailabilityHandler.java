/*
 * Receives the Samsung Pay availability answer. Availability continues the flow directly.
 * Unavailability forwards the listener's error code and a fixed message to
 * handleWalletUnavailable, and the flow continues only when that returns true.
 */
package ch.datatrans.payment;

import ch.datatrans.payment.android.SamsungPayAvailabilityListener;

class SamsungPayAvailabilityHandler implements SamsungPayAvailabilityListener {
    /**
     * Fixed message handed to handleWalletUnavailable; it is set once in the static initializer.
     */
    private static final String tag;

    final AbstractPaymentProcess processor;

    // reverses the XOR obfuscation of the string constant
    static {
        char[] chars = "".toCharArray();
        int n = 0;
        do {
            int mod = n % 5;
            chars[n] = (char) (chars[n] ^ (mod == 0 ? 68 : mod == 1 ? 115 : mod == 2 ? 27 : mod == 3 ? 50 : 21));
            n++;
        } while (n < chars.length);
        tag = new String(chars).intern();
    }

    SamsungPayAvailabilityHandler(AbstractPaymentProcess processor) {
        this.processor = processor;
    }

    @Override
    public void onSamsungPayAvailable() {
        AbstractPaymentProcess.continueAfterSamsungPayCheck(processor);
    }

    @Override
    public void onSamsungPayUnavailable(int errorCode) {
        // Unlike the Google Pay handler, the listener's own error code is passed through instead
        // of -1.
        if (AbstractPaymentProcess.handleWalletUnavailable(processor, errorCode, tag, PaymentMethodType.SAMSUNG_PAY)) {
            AbstractPaymentProcess.continueAfterSamsungPayCheck(processor);
        }
    }
}
