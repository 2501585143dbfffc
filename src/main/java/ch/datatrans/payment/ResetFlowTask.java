/*
 * Clears the processor's busy flag and then resets its flow, passing true to resetFlow.
 */
package ch.datatrans.payment;

class ResetFlowTask implements Runnable {
    final AbstractPaymentProcess processor;

    ResetFlowTask(AbstractPaymentProcess processor) {
        this.processor = processor;
    }

    @Override
    public void run() {
        AbstractPaymentProcess.setBusy(processor, false);

        AbstractPaymentProcess.resetFlow(processor, true);
    }
}
