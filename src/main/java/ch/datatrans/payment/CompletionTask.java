/*
 * Finishes a payment after resetting it. If the processor reports a deferred completion, it moves
 * to BEFORE_COMPLETION and prepares completion; otherwise it completes directly.
 */
package ch.datatrans.payment;

class CompletionTask implements Runnable {
    final AbstractPaymentProcess processor;

    CompletionTask(AbstractPaymentProcess processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        // The reset runs before either branch, so both paths start from a reset payment.
        processor.resetPayment();
        if (AbstractPaymentProcess.hasDeferredCompletion(processor)) {
            AbstractPaymentProcess.setState(processor, PaymentProcessState.BEFORE_COMPLETION);
            AbstractPaymentProcess.prepareCompletion(processor);
        } else {
            AbstractPaymentProcess.complete(processor);
        }
    }
}
