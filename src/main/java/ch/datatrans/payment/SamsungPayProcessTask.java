/*
 * Sends the Samsung Pay payload through processWalletPayment; on a non-null response it stores the
 * authorization result and signals authorization. It reaches the processor through the handler
 * that created it.
 */
package ch.datatrans.payment;

class SamsungPayProcessTask implements Runnable {
    final SamsungPayPaymentHandler listener;
    final String token;

    SamsungPayProcessTask(SamsungPayPaymentHandler listener, String token) {
        this.listener = listener;
        this.token = token;
    }

    @Override
    public void run() {
        TransactionResponse response = AbstractPaymentProcess.processWalletPayment(listener.processor, token, PaymentMethodType.SAMSUNG_PAY);
        if (response != null) {
            AbstractPaymentProcess.setAuthorizationResult(listener.processor, response.getResult());
            AbstractPaymentProcess.onAuthorized(listener.processor);
        }
    }
}
