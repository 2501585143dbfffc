/*
 * Reacts to the end of the Samsung Pay process. A finished process schedules a
 * SamsungPayProcessTask for the payload on the processor's executor. An aborted one either cancels
 * the payment or reports a Samsung Pay BusinessException carrying the error code.
 */
package ch.datatrans.payment;

import ch.datatrans.payment.android.SamsungPayPaymentListener;

class SamsungPayPaymentHandler implements SamsungPayPaymentListener {
    private static final String errorMessage;

    final AbstractPaymentProcess processor;

    // reverses the XOR obfuscation of the string constant
    static {
        char[] chars = "".toCharArray();
        int n = 0;
        do {
            int mod = n % 5;
            chars[n] = (char) (chars[n] ^ (mod == 0 ? 32 : mod == 1 ? 75 : mod == 2 ? 58 : mod == 3 ? 16 : 109));
            n++;
        } while (n < chars.length);
        errorMessage = new String(chars).intern();
    }

    SamsungPayPaymentHandler(AbstractPaymentProcess processor) {
        this.processor = processor;
    }

    @Override
    public void onSamsungPayProcessFinished(String encryptedPayload) {
        // The task is first stored as the processor's background task, and that stored task is
        // what the executor runs, so the processor keeps a reference to the running work.
        AbstractPaymentProcess.setBackgroundTask(processor, new SamsungPayProcessTask(this, encryptedPayload));
        AbstractPaymentProcess.getExecutor(processor).execute(AbstractPaymentProcess.getBackgroundTask(processor));
    }

    @Override
    public void onSamsungPayProcessAborted(int errorCode) {
        // Error code -7 is treated as a cancel rather than reported as an error.
        if (errorCode == -7) {
            processor.cancel();
        } else {
            // Every other abort code becomes a BusinessException with the fixed message and that
            // code.
            AbstractPaymentProcess.onPaymentError(processor, new BusinessException(errorMessage, errorCode, PaymentMethodType.SAMSUNG_PAY));
        }
    }
}
