/*
 * Receives the Google Pay readiness answer. A ready result continues the payment flow at once. A
 * not-ready result goes to the processor's handleWalletUnavailable, whose boolean answer decides
 * whether the flow still continues.
 */
package ch.datatrans.payment;

import ch.datatrans.payment.android.GooglePayAvailabilityListener;

class GooglePayAvailabilityHandler implements GooglePayAvailabilityListener {
    /**
     * Fixed message passed to handleWalletUnavailable when Google Pay is not ready; it is set once
     * in the static initializer.
     */
    private static final String description;

    final AbstractPaymentProcess processor;

    // reverses the XOR obfuscation of the string constant
    static {
        char[] chars = "".toCharArray();
        int n = 0;
        do {
            int mod = n % 5;
            chars[n] = (char) (chars[n] ^ (mod == 0 ? 71 : mod == 1 ? 95 : mod == 2 ? 41 : mod == 3 ? 17 : 70));
            n++;
        } while (n < chars.length);
        description = new String(chars).intern();
    }

    GooglePayAvailabilityHandler(AbstractPaymentProcess processor) {
        this.processor = processor;
    }

    @Override
    public void onGooglePayAvailable(boolean ready) {
        if (ready) {
            AbstractPaymentProcess.continueAfterGooglePayCheck(processor);
        } else {
            // The listener supplies no error code here, so -1 is passed. The flow continues only
            // when handleWalletUnavailable returns true; otherwise it stops in this handler.
            if (AbstractPaymentProcess.handleWalletUnavailable(processor, -1, description, PaymentMethodType.GOOGLE_PAY)) {
                AbstractPaymentProcess.continueAfterGooglePayCheck(processor);
            }
        }
    }
}
