/*
 * Resumes or starts a payment once certificate pinning succeeds, taking the first step that
 * applies. A pending completion is resumed; an existing authorization result is reported. With no
 * chosen payment method, a redirect request from the request factory is loaded. Otherwise the
 * method's class picks the credit card, alias credit card, alias, wallet or web flow. All state is
 * read and written through static accessors on AbstractPaymentProcess.
 */
package ch.datatrans.payment;

class PendingPaymentTask implements Runnable {
    final AbstractPaymentProcess processor;

    PendingPaymentTask(AbstractPaymentProcess processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        // When pinCertificates returns false, nothing else runs.
        if (processor.pinCertificates()) {
            // A pending completion outranks a stored authorization result, which in turn outranks
            // starting any new payment.
            if (AbstractPaymentProcess.getPendingCompletion(processor) != null) {
                AbstractPaymentProcess.resumeCompletion(processor);
            } else if (AbstractPaymentProcess.getAuthorizationResult(processor) != null) {
                AbstractPaymentProcess.onAuthorized(processor);
            } else {
                if (AbstractPaymentProcess.getPaymentMethod(processor) == null) {
                    // With no method chosen, the request is assembled from the payment, the method
                    // list, the signature and the request options.
                    PaymentRequest request = AbstractPaymentProcess.getRequestFactory(processor).createRequest(AbstractPaymentProcess.getPayment(processor), AbstractPaymentProcess.getPaymentMethods(processor), AbstractPaymentProcess.getSignature(processor), AbstractPaymentProcess.getRequestOptions(processor));
                    AbstractPaymentProcess.setRedirected(processor, true);
                    AbstractPaymentProcess.loadRequest(processor, request);
                } else {
                    // The instanceof checks run in this order, so a method matching more than one
                    // takes the first matching branch.
                    if (AbstractPaymentProcess.getPaymentMethod(processor) instanceof PaymentMethodCreditCard) {
                        AbstractPaymentProcess.startCreditCardPayment(processor, AbstractPaymentProcess.getPayment(processor), (PaymentMethodCreditCard)AbstractPaymentProcess.getPaymentMethod(processor));
                    } else if (AbstractPaymentProcess.getPaymentMethod(processor) instanceof AliasPaymentMethodCreditCard) {
                        // The alias card is first stored on the processor and then read back for
                        // the start call.
                        AbstractPaymentProcess.setAliasCreditCard(processor, (AliasPaymentMethodCreditCard)AbstractPaymentProcess.getPaymentMethod(processor));
                        AbstractPaymentProcess.startAliasCreditCardPayment(processor, AbstractPaymentProcess.getPayment(processor), (AliasPaymentMethodCreditCard)AbstractPaymentProcess.getAliasCreditCard(processor));
                    } else if (AbstractPaymentProcess.getPaymentMethod(processor) instanceof AliasPaymentMethod) {
                        AbstractPaymentProcess.startAliasPayment(processor);
                    } else {
                        // Any other method first tries a wallet flow by its type. Only when
                        // tryStartWalletPayment returns false does it fall back to the web
                        // payment.
                        if (!AbstractPaymentProcess.tryStartWalletPayment(processor, AbstractPaymentProcess.getPaymentMethod(processor).getType())) {
                            AbstractPaymentProcess.startWebPayment(processor, AbstractPaymentProcess.getPaymentMethod(processor));
                        }
                    }
                }
            }
        }
    }
}
