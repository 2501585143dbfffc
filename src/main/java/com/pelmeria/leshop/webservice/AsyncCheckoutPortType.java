/*
 * Runs each checkout web-service operation on its own background thread and reports the outcome
 * through a callback interface for that operation. A caller invokes a send method, which cancels
 * that operation's previous thread if it is still running, builds a new thread holding the
 * arguments and handler, and starts it. The thread calls the matching blocking method on the
 * single shared CheckoutPortType, then calls either the completed or the failed callback. Each
 * thread has a volatile cancelled flag, set by its cancel method, that suppresses both callbacks;
 * cancel also asks the port type to abort that operation. Callbacks run on the worker thread, not
 * on the sending thread.
 */
package com.pelmeria.leshop.webservice;

import android.util.Log;

import com.pelmeria.android.webservice.types.ArticlePosition;
import com.pelmeria.android.webservice.types.Period;

import java.util.Vector;

/**
 * Handles calls to the Checkout Service in a threaded way.
 */
public final class AsyncCheckoutPortType {

    /**
     * Response Handler Interfaces needed to get the individual SOAP Call responses
     */
    public interface GetTotalResponseHandler {
        /**
         * Called on the worker thread with the value returned by portType.getTotal, but only if
         * the thread's cancelled flag was still false when that call came back.
         */
        public void getTotalRequestCompleted(TotalResponse result);

        /**
         * Receives any Exception thrown by portType.getTotal, or by getTotalRequestCompleted
         * itself, because both calls sit inside the same try block.
         */
        public void getTotalRequestFailed(Exception e);

    }

    /**
     * Completion carries no value because the thread does not keep anything from
     * portType.startCheckout; only success or failure is signalled.
     */
    public interface StartCheckoutResponseHandler {
        public void startCheckoutRequestCompleted();

        public void startCheckoutRequestFailed(Exception e);
    }
    /**
     * Result and failure callbacks for a delivery-dates lookup by address, both invoked from the
     * worker thread.
     */
    public interface GetDeliveryDatesResponseHandler {
        public void getDeliveryDatesRequestCompleted(DeliveryDatesResponse result);

        public void getDeliveryDatesRequestFailed(Exception e);
    }

    /**
     * Callbacks for the quantity-differences lookup of a Period; failure receives whatever
     * Exception the call or the completed callback threw.
     */
    public interface GetQuantityDifferencesResponseHandler {
        public void getQuantityDifferencesRequestCompleted(QuantityDifferencesResponse result);

        public void getQuantityDifferencesRequestFailed(Exception e);
    }

    public interface GetVouchersResponseHandler {
        public void getVouchersRequestCompleted(VouchersResponse result);

        public void getVouchersRequestFailed(Exception e);
    }

    /**
     * Callbacks for the payment-method lookup that is sent with voucher, referrer, cumulus number
     * and samples.
     */
    public interface GetPaymentMethodIdsResponseHandler {
        public void getPaymentMethodIdsRequestCompleted(PaymentMethodIdsResponse result);

        public void getPaymentMethodIdsRequestFailed(Exception e);
    }

    public interface GetSummaryResponseHandler {
        public void getSummaryRequestCompleted(Summary result);

        public void getSummaryRequestFailed(Exception e);

    }

    /**
     * The completed callback receives the DatatransRequest exactly as portType.placeOrder returned
     * it.
     */
    public interface PlaceOrderResponseHandler {
        public void placeOrderRequestCompleted(DatatransRequest result);

        public void placeOrderRequestFailed(Exception e);

    }

    /**
     * Used only by AuthorizeOrderThread, which delivers the OrderConfirmation from
     * portType.authorizeOrder.
     */
    public interface AuthorizeOrderResponseHandler {
        public void authorizeOrderRequestCompleted(OrderConfirmation result);

        public void authorizeOrderRequestFailed(Exception e);
    }

    /**
     * Like the other no-value handlers, completion only means the port-type call returned without
     * throwing.
     */
    public interface  StartEditPendingOrderResponseHandler {
        public void startEditPendingOrderRequestCompleted();

        public void startEditPendingOrderRequestFailed(Exception e);
    }

    public interface AbortEditPendingOrderResponseHandler {
        public void abortEditPendingOrderRequestCompleted();

        public void abortEditPendingOrderRequestFailed(Exception e);
    }

    public interface DeletePendingOrderResponseHandler {
        public void deletePendingOrderRequestCompleted();

        public void deletePendingOrderRequestFailed(Exception e);
    }

    /**
     * Callbacks for the delivery-period search by store, shop and session.
     */
    public interface FindDeliveryPeriodsResponseHandler {
        public void findDeliveryPeriodsRequestCompleted(DeliveryPeriodsResponse result);

        public void findDeliveryPeriodsRequestFailed(Exception e);

    }


    /**
     * Callbacks for the SMS order confirmation; the completed callback gets the SMSConfirmation
     * returned by the port type.
     */
    public interface SendOrderConfirmationSMSResponseHandler {

        public void sendOrderConfirmationSMSRequestCompleted(SMSConfirmation pcr);

        public void sendOrderConfirmationSMSRequestFailed(Exception e);
    }

    /**
     * One slot per operation holds the most recently started thread. A new send of the same
     * operation replaces it, while threads of different operations may run at the same time.
     */
    private GetTotalThread getTotalThread;
    private StartCheckoutThread startCheckoutThread;
    private GetDeliveryDatesThread getDeliveryDatesThread;
    private GetQuantityDifferencesThread getQuantityDifferencesThread;
    private GetVouchersThread getVouchersThread;
    private GetPaymentMethodIdsThread getPaymentMethodIdsThread;
    private GetSummaryThread getSummaryThread;
    private PlaceOrderThread placeOrderThread;
    private StartEditPendingOrderThread startEditPendingOrderThread;
    private  AbortEditPendingOrderThread abortEditPendingOrderThread;
    private  DeletePendingOrderThread deletePendingOrderThread;
    private FindDeliveryPeriodsThread findDeliveryPeriodsThread;
    private SendOrderConfirmationSMSThread sendOrderConfirmationSMSThread;

    /**
     * Shared by every worker thread, so all operations go through this one CheckoutPortType.
     */
    private CheckoutPortType portType;

    /**
     * The port type is created once, here, from the endpoint URL; no method assigns portType
     * again, so the endpoint stays fixed for this object's lifetime.
     */
    public AsyncCheckoutPortType(String endpointUrl) {
        this.portType = new CheckoutPortType(endpointUrl);
    }

    /**
     * Returns at once; the total arrives later through responseHandler, called on the new worker
     * thread.
     */
    public void sendGetTotalRequest(byte[] storeId, byte[] warehouseId,
               Vector<ArticlePosition> position, byte[] sessionId, byte[] pendingOrderId, GetTotalResponseHandler responseHandler){

        // Only a thread that is still running is cancelled. A finished thread is simply dropped
        // when the field is overwritten. Cancelling marks the old thread so that its late result
        // never reaches its own handler, which may differ from the one passed now.
        if (getTotalThread != null && getTotalThread.isAlive()) {

            getTotalThread.cancel();
        }
        // The thread stores the arrays and the vector by reference, not as copies, and hands those
        // same references to portType.getTotal.
        getTotalThread = new GetTotalThread(storeId, warehouseId,position,sessionId,pendingOrderId,responseHandler);
        getTotalThread.start();
    }

    /**
     * Also cancels a thread that has already finished; that only sets its flag and calls
     * cancelGetTotal, and it cannot undo a callback already made. Before any send the field is
     * null and nothing happens.
     */
    public void cancelGetTotalRequest() {

        if (getTotalThread != null) {

            getTotalThread.cancel();
        }
    }

    /**
     * Worker for one get-total request. Its pattern is repeated by every thread class below: block
     * on the port type, then report the result unless cancelled.
     */
    private class GetTotalThread extends Thread {
       private GetTotalResponseHandler responseHandler;
       private byte[] storeId;
       private byte[] warehouseId;
       private Vector<ArticlePosition>position;
       private byte[] sessionId;
       private byte[] pendingOrderId;
       /**
        * Volatile so that a cancel made on the caller's thread is visible to run on the worker
        * thread without further synchronisation.
        */
       private volatile boolean isCancelled;

       public GetTotalThread(byte[] storeId, byte[] warehouseId,
               Vector<ArticlePosition> position, byte[] sessionId, byte[] pendingOrderId, GetTotalResponseHandler responseHandler) {
           this.responseHandler = responseHandler;
           this.storeId = storeId;
           this.warehouseId = warehouseId;
           this.position = position;
           this.sessionId = sessionId;

           this.pendingOrderId = pendingOrderId;
           this.isCancelled = false;
       }

       /**
        * The blocking call runs first, and the flag is read only after it returns or throws. The
        * thread therefore ends only when portType.getTotal comes back, whether or not the request
        * was cancelled.
        */
       public void run() {
           try {
               TotalResponse result = portType.getTotal(storeId, warehouseId, position,sessionId, pendingOrderId);
                  // The flag is checked once. A cancel that arrives after this check does not stop
                  // the callback that is already under way.
                  if (! isCancelled) {
                      responseHandler.getTotalRequestCompleted(result);
                  }
           } catch (Exception e) {

               // After cancellation an exception is dropped here without being logged or reported.
               if (! isCancelled) {
                   responseHandler.getTotalRequestFailed(e);
               }
           }
       }

        /**
         * Sets the flag before asking the port type to abort. That way, by the time the blocking
         * call in run unwinds, the flag already suppresses its callback.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelGetTotal();
            } catch (Exception e) {

                // Errors from cancelGetTotal are only logged under the tag IFXSOAP, so cancel
                // never throws to the send or cancel method that called it.
                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Same flow as sendGetTotalRequest and takes the same five inputs, but success is reported
     * without a value.
     */
    public void sendStartCheckoutRequest(byte[] storeId, byte[] warehouseId,
            Vector<ArticlePosition> position, byte[] sessionId, byte[] pendingOrderId, StartCheckoutResponseHandler responseHandler){

        // As for get-total, a still-running start-checkout thread is cancelled before its slot is
        // reused, so at most one of them can still deliver callbacks.
        if (startCheckoutThread != null && startCheckoutThread.isAlive()) {

            startCheckoutThread.cancel();
        }
        startCheckoutThread = new StartCheckoutThread(storeId, warehouseId,position,sessionId,pendingOrderId,responseHandler);
        startCheckoutThread.start();
    }

    public void cancelStartCheckoutRequest() {

        if (startCheckoutThread != null) {

            startCheckoutThread.cancel();
        }
    }

    private class StartCheckoutThread extends Thread {
        private StartCheckoutResponseHandler responseHandler;
        private byte[] storeId;
        private byte[] warehouseId;
        private Vector<ArticlePosition>position;
        private byte[] sessionId;
        private byte[] pendingOrderId;
        private volatile boolean isCancelled;

        public StartCheckoutThread(byte[] storeId, byte[] warehouseId,
                Vector<ArticlePosition> position, byte[] sessionId, byte[] pendingOrderId, StartCheckoutResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.storeId = storeId;
            this.warehouseId = warehouseId;
            this.position = position;
            this.sessionId = sessionId;

            this.pendingOrderId = pendingOrderId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                 // Any return value of startCheckout is ignored; the completed callback fires
                 // whenever this line does not throw.
                 portType.startCheckout(storeId, warehouseId, position,sessionId, pendingOrderId);
                  if (! isCancelled) {
                      responseHandler.startCheckoutRequestCompleted();
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.startCheckoutRequestFailed(e);
                }
            }
        }

        /**
         * Sets the flag first, then asks portType.cancelStartCheckout to abort; a failure of that
         * abort is logged, not thrown.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelStartCheckout();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Looks up delivery dates for one address on a background thread; a pending lookup from an
     * earlier call is cancelled first.
     */
    public void sendGetDeliveryDatesRequest(byte[] addressId,
            byte[] sessionId, GetDeliveryDatesResponseHandler responseHandler){

        if (getDeliveryDatesThread != null && getDeliveryDatesThread.isAlive()) {

            getDeliveryDatesThread.cancel();
        }
        getDeliveryDatesThread = new GetDeliveryDatesThread(addressId, sessionId,responseHandler);
        getDeliveryDatesThread.start();
    }

    /**
     * Safe to call repeatedly; each call sets the flag again and repeats cancelGetDeliveryDates on
     * the port type.
     */
    public void cancelGetDeliveryDatesRequest() {

        if (getDeliveryDatesThread != null) {

            getDeliveryDatesThread.cancel();
        }
    }

    private class GetDeliveryDatesThread extends Thread {
        private GetDeliveryDatesResponseHandler responseHandler;
        private byte[] addressId;

        private byte[] sessionId;
        private volatile boolean isCancelled;

        public GetDeliveryDatesThread(byte[] addressId,
                byte[] sessionId, GetDeliveryDatesResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.addressId = addressId;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // Blocks until the port type answers; the result is handed over only while the
                // request is still not cancelled.
                DeliveryDatesResponse result = portType.getDeliveryDates(addressId, sessionId);
                  if (! isCancelled) {
                      responseHandler.getDeliveryDatesRequestCompleted(result);
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.getDeliveryDatesRequestFailed(e);
                }
            }
        }

        /**
         * Aborts through portType.cancelGetDeliveryDates after marking the thread, so a late
         * answer is discarded.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelGetDeliveryDates();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * The Period is passed to the port type unchanged, together with the session id.
     */
    public void sendGetQuantityDifferencesRequest(Period period,
            byte[] sessionId, GetQuantityDifferencesResponseHandler responseHandler){

        if (getQuantityDifferencesThread != null && getQuantityDifferencesThread.isAlive()) {

            getQuantityDifferencesThread.cancel();
        }
        getQuantityDifferencesThread = new GetQuantityDifferencesThread(period, sessionId,responseHandler);
        getQuantityDifferencesThread.start();
    }

    public void cancelGetQuantityDifferencesRequest() {

        if (getQuantityDifferencesThread != null) {

            getQuantityDifferencesThread.cancel();
        }
    }

    private class GetQuantityDifferencesThread extends Thread {
        private GetQuantityDifferencesResponseHandler responseHandler;
        private Period period;

        private byte[] sessionId;
        private volatile boolean isCancelled;

        public GetQuantityDifferencesThread(Period period,
                byte[] sessionId, GetQuantityDifferencesResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.period = period;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        /**
         * Both the completed and the failed path are guarded by the same flag, so a cancelled
         * request produces no callback at all.
         */
        public void run() {
            try {
                QuantityDifferencesResponse result = portType.getQuantityDifferences(period, sessionId);
                  if (! isCancelled) {
                      responseHandler.getQuantityDifferencesRequestCompleted(result);
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.getQuantityDifferencesRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread cancelled, then asks the port type to stop the quantity-differences
         * call; errors are only logged.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelGetQuantityDifferences();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Needs only the session id. Starting a new voucher request cancels an earlier one that is
     * still running.
     */
    public void sendGetVouchersRequest(byte[] sessionId, GetVouchersResponseHandler responseHandler){

        if (getVouchersThread != null && getVouchersThread.isAlive()) {

            getVouchersThread.cancel();
        }
        getVouchersThread = new GetVouchersThread(sessionId,responseHandler);
        getVouchersThread.start();
    }

    public void cancelGetVouchersRequest() {

        if (getVouchersThread != null) {

            getVouchersThread.cancel();
        }
    }

    private class GetVouchersThread extends Thread {
        private GetVouchersResponseHandler responseHandler;

        private byte[] sessionId;
        private volatile boolean isCancelled;

        public GetVouchersThread(byte[] sessionId, GetVouchersResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // The vouchers result goes to the handler only if no cancel has happened by the
                // time this call returns.
                VouchersResponse result = portType.getVouchers(sessionId);
                  if (! isCancelled) {
                      responseHandler.getVouchersRequestCompleted(result);
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.getVouchersRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then calls cancelGetVouchers; errors are logged under IFXSOAP.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelGetVouchers();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Sends voucher, referrer, cumulus number and the vector of byte-array samples with the
     * session id; all five are passed through unchanged.
     */
    public void sendGetPaymentMethodIdsRequest(String voucher,
            String referrer, String cumulusNumber,Vector<byte[]> samples ,byte[] sessionId,
                       GetPaymentMethodIdsResponseHandler responseHandler){

        if (getPaymentMethodIdsThread != null && getPaymentMethodIdsThread.isAlive()) {

            getPaymentMethodIdsThread.cancel();
        }
        getPaymentMethodIdsThread = new GetPaymentMethodIdsThread(voucher, referrer, cumulusNumber, samples, sessionId,responseHandler);
        getPaymentMethodIdsThread.start();
    }

    public void cancelGetPaymentMethodIdsRequest() {

        if (getPaymentMethodIdsThread != null) {

            getPaymentMethodIdsThread.cancel();
        }
    }

    private class GetPaymentMethodIdsThread extends Thread {
        private GetPaymentMethodIdsResponseHandler responseHandler;
        private String voucher;
        private String referrer;
        private String cumulusNumber;
        private Vector<byte[]> samples;
        private byte[] sessionId;
        private volatile boolean isCancelled;

        /**
         * The fields are assigned in a different order from the parameters, but each parameter
         * lands in the field of the same name.
         */
        public GetPaymentMethodIdsThread(String voucher,
                String referrer, String cumulusNumber,Vector<byte[]> samples , byte[] sessionId,  GetPaymentMethodIdsResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.voucher = voucher;
            this.referrer = referrer;
            this.samples = samples;
            this.cumulusNumber = cumulusNumber;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // Arguments go to the port type in the declared order voucher, referrer,
                // cumulusNumber, samples, sessionId.
                PaymentMethodIdsResponse result = portType.getPaymentMethodIds(voucher,referrer,cumulusNumber,samples,  sessionId);
                  if (! isCancelled) {
                      responseHandler.getPaymentMethodIdsRequestCompleted(result);
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.getPaymentMethodIdsRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then asks the port type to cancel the payment-method lookup.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelGetPaymentMethodIds();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Requests the order summary for the chosen payment method id; an earlier summary request
     * still in flight is cancelled first.
     */
    public void sendGetSummaryRequest(byte[] paymentMethodId,
            byte[] sessionId, GetSummaryResponseHandler responseHandler){

        if (getSummaryThread != null && getSummaryThread.isAlive()) {

            getSummaryThread.cancel();
        }
        getSummaryThread = new GetSummaryThread(paymentMethodId, sessionId,responseHandler);
        getSummaryThread.start();
    }

    public void cancelGetSummaryRequest() {

        if (getSummaryThread != null) {

            getSummaryThread.cancel();
        }
    }

    private class GetSummaryThread extends Thread {
        private GetSummaryResponseHandler responseHandler;
        private byte[] paymentMethodId;
        private byte[] sessionId;
        private volatile boolean isCancelled;

        public GetSummaryThread(byte[] paymentMethodId,
                byte[] sessionId,  GetSummaryResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.paymentMethodId = paymentMethodId;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // The Summary is forwarded as returned; any exception, including one from the
                // completed callback, goes to getSummaryRequestFailed.
                Summary result = portType.getSummary(paymentMethodId, sessionId);
                  if (! isCancelled) {
                      responseHandler.getSummaryRequestCompleted(result);
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.getSummaryRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then calls cancelGetSummary; errors are logged, not thrown.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelGetSummary();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Places the order for the session on a background thread; an earlier placement thread that is
     * still alive is cancelled first.
     */
    public void sendPlaceOrderRequest(byte[] sessionId, PlaceOrderResponseHandler responseHandler){

        if (placeOrderThread != null && placeOrderThread.isAlive()) {

            placeOrderThread.cancel();
        }
        placeOrderThread = new PlaceOrderThread(sessionId,responseHandler);
        placeOrderThread.start();
    }

    public void cancelPlaceOrderRequest() {

        if (placeOrderThread != null) {

            placeOrderThread.cancel();
        }
    }

    private class PlaceOrderThread extends Thread {
       private PlaceOrderResponseHandler responseHandler;

        private byte[] sessionId;

        private volatile boolean isCancelled;

        public PlaceOrderThread( byte[] sessionId, PlaceOrderResponseHandler responseHandler) {
            this.responseHandler = responseHandler;

            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // The DatatransRequest returned here is what placeOrderRequestCompleted receives.
                DatatransRequest result = portType.placeOrder(sessionId);
                  if (! isCancelled) {
                      responseHandler.placeOrderRequestCompleted(result);
                  }
            } catch (Exception e) {
                if (! isCancelled) {
                    responseHandler.placeOrderRequestFailed(e);
                }
            }
        }

        /**
         * Setting the flag before cancelPlaceOrder means a late result from the aborted call is
         * not reported.
         */
        public void cancel() {
            this.isCancelled = true;
            try {
                portType.cancelPlaceOrder();
            } catch (Exception e) {
                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Worker that sends a DatatransResponse with the session to portType.authorizeOrder and
     * reports the resulting OrderConfirmation. It follows the same cancel-flag pattern as the
     * other threads.
     */
    private class AuthorizeOrderThread extends Thread {
       private AuthorizeOrderResponseHandler responseHandler;
       private DatatransResponse datatransResponse;
        private byte[] sessionId;

        private volatile boolean isCancelled;

        public AuthorizeOrderThread( DatatransResponse datatransResponse, byte[] sessionId, AuthorizeOrderResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.datatransResponse = datatransResponse;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
               OrderConfirmation  result = portType.authorizeOrder(datatransResponse, sessionId);
                  if (! isCancelled) {
                      responseHandler.authorizeOrderRequestCompleted(result);
                  }
            } catch (Exception e) {
                if (! isCancelled) {
                    responseHandler.authorizeOrderRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then calls cancelAuthorizeOrder; errors are only logged.
         */
        public void cancel() {
            this.isCancelled = true;
            try {
                portType.cancelAuthorizeOrder();
            } catch (Exception e) {
                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Starts editing the pending order with the given id; success carries no value, and a
     * start-edit request still in flight is cancelled first.
     */
    public void sendStartEditPendingOrderRequest(byte[] orderId,
            byte[] sessionId, StartEditPendingOrderResponseHandler responseHandler){

        if (startEditPendingOrderThread != null && startEditPendingOrderThread.isAlive()) {

            startEditPendingOrderThread.cancel();
        }
        startEditPendingOrderThread = new StartEditPendingOrderThread(orderId, sessionId,responseHandler);
        startEditPendingOrderThread.start();
    }

    public void cancelStartEditPendingOrderRequest() {

        if (startEditPendingOrderThread != null) {

            startEditPendingOrderThread.cancel();
        }
    }

    private class StartEditPendingOrderThread extends Thread {
        private StartEditPendingOrderResponseHandler responseHandler;
        private byte[] orderId;
        private byte[] sessionId;
        private volatile boolean isCancelled;

        public StartEditPendingOrderThread(byte[] orderId,
                byte[] sessionId, StartEditPendingOrderResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.orderId = orderId;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // Completion is reported whenever this call returns without an exception and the
                // thread was not cancelled.
                portType.startEditPendingOrder(orderId, sessionId);
                  if (! isCancelled) {
                      responseHandler.startEditPendingOrderRequestCompleted();
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.startEditPendingOrderRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then asks the port type to cancel the start-edit call.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelStartEditPendingOrder();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Aborts editing of the given pending order on a background thread; a previous abort request
     * that is still running is cancelled first.
     */
    public void sendAbortEditPendingOrderRequest(byte[] orderId,
            byte[] sessionId, AbortEditPendingOrderResponseHandler responseHandler){

        if (abortEditPendingOrderThread != null && abortEditPendingOrderThread.isAlive()) {

            abortEditPendingOrderThread.cancel();
        }
        abortEditPendingOrderThread = new AbortEditPendingOrderThread(orderId, sessionId,responseHandler);
        abortEditPendingOrderThread.start();
    }

    public void cancelAbortEditPendingOrderRequest() {

        if (abortEditPendingOrderThread != null) {

            abortEditPendingOrderThread.cancel();
        }
    }

    private class AbortEditPendingOrderThread extends Thread {
        private AbortEditPendingOrderResponseHandler responseHandler;
        private byte[] orderId;
        private byte[] sessionId;
        private volatile boolean isCancelled;

        public AbortEditPendingOrderThread(byte[] orderId,
                byte[] sessionId, AbortEditPendingOrderResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.orderId = orderId;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // The callback reports only that the abort call did not throw; nothing is returned
                // from it.
                portType.abortEditPendingOrder(orderId, sessionId);
                  if (! isCancelled) {
                      responseHandler.abortEditPendingOrderRequestCompleted();
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.abortEditPendingOrderRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then calls cancelAbortEditPendingOrder; errors are logged.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelAbortEditPendingOrder();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Deletes the given pending order on a background thread; a still-running earlier delete is
     * cancelled before its slot is reused.
     */
    public void sendDeletePendingOrderRequest(byte[] orderId,
            byte[] sessionId, DeletePendingOrderResponseHandler responseHandler){

        if (deletePendingOrderThread != null && deletePendingOrderThread.isAlive()) {

            deletePendingOrderThread.cancel();
        }
        deletePendingOrderThread = new DeletePendingOrderThread(orderId, sessionId,responseHandler);
        deletePendingOrderThread.start();
    }

    public void cancelDeletePendingOrderRequest() {

        if (deletePendingOrderThread != null) {

            deletePendingOrderThread.cancel();
        }
    }

    private class DeletePendingOrderThread extends Thread {
        private DeletePendingOrderResponseHandler responseHandler;
        private byte[] orderId;
        private byte[] sessionId;
        private volatile boolean isCancelled;

        public DeletePendingOrderThread(byte[] orderId,
                byte[] sessionId, DeletePendingOrderResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.orderId = orderId;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // Success is reported only if this call does not throw and no cancel has happened.
                portType.deletePendingOrder(orderId, sessionId);
                  if (! isCancelled) {
                      responseHandler.deletePendingOrderRequestCompleted();
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.deletePendingOrderRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then calls cancelDeletePendingOrder; errors are logged, not thrown.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelDeletePendingOrder();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * The shop id is kept as a boxed Integer and passed on without unboxing, so this class never
     * unboxes it, even when it is null.
     */
    public void sendFindDeliveryPeriodsRequest(byte[] storeId, Integer shopId,
            byte[] sessionId, FindDeliveryPeriodsResponseHandler responseHandler){

        if (findDeliveryPeriodsThread != null && findDeliveryPeriodsThread.isAlive()) {

            findDeliveryPeriodsThread.cancel();
        }
        findDeliveryPeriodsThread = new FindDeliveryPeriodsThread(storeId, shopId,sessionId,responseHandler);
        findDeliveryPeriodsThread.start();
    }

    public void cancelFindDeliveryPeriodsRequest() {

        if (findDeliveryPeriodsThread != null) {

            findDeliveryPeriodsThread.cancel();
        }
    }

    private class FindDeliveryPeriodsThread extends Thread {
        private FindDeliveryPeriodsResponseHandler responseHandler;
        private byte[] storeId;
        private Integer shopId;
        private byte[] sessionId;
        private volatile boolean isCancelled;

        public FindDeliveryPeriodsThread(byte[] storeId, Integer shopId,
                byte[] sessionId, FindDeliveryPeriodsResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.storeId = storeId;
            this.shopId = shopId;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // The periods result is forwarded unchanged to the handler when the request is
                // still live.
                DeliveryPeriodsResponse result = portType.findDeliveryPeriods(storeId, shopId, sessionId);
                  if (! isCancelled) {
                      responseHandler.findDeliveryPeriodsRequestCompleted(result);
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.findDeliveryPeriodsRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then calls cancelFindDeliveryPeriods; errors are logged.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelFindDeliveryPeriods();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

    /**
     * Sends the order confirmation by SMS to the given phone number; a previous SMS request that
     * is still running is cancelled first.
     */
    public void sendSendOrderConfirmationSMSRequest(String phoneNumber,
            byte[] sessionId, SendOrderConfirmationSMSResponseHandler responseHandler){

        if (sendOrderConfirmationSMSThread != null && sendOrderConfirmationSMSThread.isAlive()) {

            sendOrderConfirmationSMSThread.cancel();
        }
        sendOrderConfirmationSMSThread = new SendOrderConfirmationSMSThread(phoneNumber, sessionId,responseHandler);
        sendOrderConfirmationSMSThread.start();
    }

    /**
     * Does nothing when no SMS request was ever sent; otherwise marks the last thread as cancelled
     * and aborts its call.
     */
    public void cancelSendOrderConfirmationSMSRequest() {

        if (sendOrderConfirmationSMSThread != null) {

        	sendOrderConfirmationSMSThread.cancel();
        }
    }

    private class SendOrderConfirmationSMSThread extends Thread {
        private SendOrderConfirmationSMSResponseHandler responseHandler;
        private String phoneNumber;
        private byte[] sessionId;
        private volatile boolean isCancelled;

        public SendOrderConfirmationSMSThread(String phoneNumber,
                byte[] sessionId, SendOrderConfirmationSMSResponseHandler responseHandler) {
            this.responseHandler = responseHandler;
            this.phoneNumber = phoneNumber;
            this.sessionId = sessionId;
            this.isCancelled = false;
        }

        public void run() {
            try {
                // The SMSConfirmation is passed to the handler only when the request has not been
                // cancelled.
                SMSConfirmation result = portType.sendOrderConfirmationSMS(phoneNumber, sessionId);
                  if (! isCancelled) {
                      responseHandler.sendOrderConfirmationSMSRequestCompleted(result);
                  }
            } catch (Exception e) {

                if (! isCancelled) {
                    responseHandler.sendOrderConfirmationSMSRequestFailed(e);
                }
            }
        }

        /**
         * Marks the thread, then calls cancelSendOrderConfirmationSMS; any error is logged under
         * IFXSOAP.
         */
        public void cancel() {

            this.isCancelled = true;

            try {
                portType.cancelSendOrderConfirmationSMS();
            } catch (Exception e) {

                Log.e("IFXSOAP", e.getMessage(), e);
            }
        }
    }

}
