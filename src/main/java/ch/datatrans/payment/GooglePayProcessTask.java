/*
 * Runs a Google Pay token through processWalletPayment, typically as a background step. On a
 * non-null response it stores the authorization result and signals authorization. For recurring
 * payments it first records a Google Pay alias with an empty value.
 */
package ch.datatrans.payment;

class GooglePayProcessTask implements Runnable {
    final PaymentSession paymentContext;
    final String paymentToken;

    GooglePayProcessTask(PaymentSession paymentContext, String paymentToken) {
        this.paymentContext = paymentContext;
        this.paymentToken = paymentToken;
    }

    @Override
    public void run() {
        TransactionResponse response = AbstractPaymentProcess.processWalletPayment(paymentContext.paymentProcess, paymentToken, PaymentMethodType.GOOGLE_PAY);

        // A null response leaves the alias, the stored result and onAuthorized untouched.
        if (response != null) {
            if (paymentContext.paymentProcess.getOptions().isRecurringPayment()) {
                AbstractPaymentProcess.setAliasPaymentMethod(paymentContext.paymentProcess, new AliasPaymentMethod(PaymentMethodType.GOOGLE_PAY, ""));
            }
            AbstractPaymentProcess.setAuthorizationResult(paymentContext.paymentProcess, response.getResult());
            AbstractPaymentProcess.onAuthorized(paymentContext.paymentProcess);
        }
    }
}
