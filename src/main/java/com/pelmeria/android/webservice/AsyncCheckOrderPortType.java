package com.pelmeria.android.webservice;

import android.util.Log;

/**
 * Asynchronous CheckOrder Port Type.
 * 
 */
public final class AsyncCheckOrderPortType {

    /**
     * Only the latest request's thread is kept. A new send replaces it.
     */
    private CheckOrderThread checkOrderThread;
    private AccountPortType portType;
    
    public AsyncCheckOrderPortType(String serviceUrl) {
        // Create new port type
        portType = new AccountPortType(serviceUrl);
    }
    
    /**
     * Start a new thread to send a checkOrder request
     */
    public void sendCheckOrderRequest(byte[] sessionId, CheckOrderResponseHandler responseHandler){
        
        // If there is a running checkOrder thread
        if (checkOrderThread != null && checkOrderThread.isAlive()) {
            // Cancel it
            checkOrderThread.cancel();
        }
        
        // Create a thread to perfom checkOrder request
        checkOrderThread = new CheckOrderThread(sessionId, responseHandler);
        // Any live previous thread was cancelled first, so its result is dropped and only this
        // request reaches a handler.
        checkOrderThread.start();
    }
    
    /**
     * Cancel checkOrder request.
     */
    public void cancelCheckOrderRequest(){
        // If thread is running
        if(checkOrderThread != null) {
            // Cancel it
            checkOrderThread.cancel();
        }
    }
    
    /**
     * Thread to call checkOrder
     */
    private class CheckOrderThread extends Thread{
        
        private CheckOrderResponseHandler responseHandler;
        private byte[] sessionId;
        /**
         * Set by cancel from another thread and read only after the call ends. It suppresses
         * callbacks but does not end run early.
         */
        private volatile boolean isCancelled;
        
        public CheckOrderThread(byte[] sessionId, CheckOrderResponseHandler responseHandler){
            // Assign the Response handler
            this.responseHandler = responseHandler;
            // Assign sessionId
            this.sessionId = sessionId;
            // Create canceled flag
            isCancelled = false;         
        }
        
        /**
         * Handler methods run on this worker thread, not on the thread that sent the request.
         */
        public void run() {
            try {
                // Perform checkOrder request and get the response
                CheckOrderResponse response = portType.checkOrder(sessionId);
                synchronized (this) {
                    if (!isCancelled) {
                        // Notify the checkOrder success
                        responseHandler.checkOrderRequestCompleted(response);
                    }
                }
            // Request failed
            } catch (Exception ex) {
                // Once cancelled, any exception is swallowed, including one caused by stopping the
                // transport.
                synchronized (this) {
                    if (!isCancelled) {
                        // Notify the handler about the failure
                        responseHandler.checkOrderRequestFailed(ex);
                    }
                }
            }
        }
        
        /**
         * Cancel the request
         */
        public void cancel(){
            // The flag is set before the transport is stopped, so the failure this causes in run
            // is already suppressed.
            synchronized (this) {
                isCancelled = true;
            }
            try{
                portType.cancelCheckOrder();
            }catch(Exception ex){
                // Cancel errors are only logged, so callers of cancel never see them.
                Log.e("IFXSOAP", ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * CheckOrder response handler.
     * The developer must implement checkOrderRequestCompleted and checkOrderRequestFailed methods. 
     */
    public interface CheckOrderResponseHandler{
        
        /**
         * Called when checkOrder request is completed
         * @param checkOrderResponse {@link CheckOrderResponse} instance
         */
        void checkOrderRequestCompleted(CheckOrderResponse checkOrderResponse);
        
        /**
         * Called when request is failed
         * @param exception Exception that contains description of the error.
         */
        void checkOrderRequestFailed(Exception exception);
    }
}
