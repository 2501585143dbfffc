package com.pelmeria.android.webservice;

import android.util.Log;

/**
 * Asynchronous Migrate Port Type.
 * 
 */
public class AsyncMigratePortType {

    /**
     * Only the latest request's thread is kept. A new send replaces it.
     */
    private MigrateThread migrateThread;
    private MigratePortType portType;
    
    public AsyncMigratePortType(String serviceUrl) {
        // Create new port type
        portType = new MigratePortType(serviceUrl);
    }
    
    /**
     * Start a new thread to send a migrate request
     */
    public void sendMigrateRequest(String migrosToken, String sessionId, MigrateResponseHandler responseHandler){
        
        // If there is a running migrate thread
        if (migrateThread != null && migrateThread.isAlive()) {
            // Cancel it
            migrateThread.cancel();
        }
        
        // Create a thread to perform migrate request
        migrateThread = new MigrateThread(migrosToken, sessionId, responseHandler);
        // Any live previous thread was cancelled first, so only this request reaches its handler.
        migrateThread.start();
    }
    
    /**
     * Cancel migrate request.
     */
    public void cancelMigrateRequest(){
        // If thread is running
        if(migrateThread != null) {
            // Cancel it
            migrateThread.cancel();
        }
    }
    
    /**
     * Thread to call migrate
     */
    private class MigrateThread extends Thread{
        
        private MigrateResponseHandler responseHandler;
        private String migrosToken;
        private String sessionId;
        /**
         * Set by cancel from another thread. It suppresses callbacks but does not stop the call in
         * run.
         */
        private volatile boolean isCancelled;
        
        public MigrateThread(String migrosToken, String sessionId, MigrateResponseHandler responseHandler){
            // Assign the Response handler
            this.responseHandler = responseHandler;
            // Assign token and sessionId
            this.migrosToken = migrosToken;
            this.sessionId = sessionId;
            // Create canceled flag
            isCancelled = false;         
        }
        
        /**
         * The string returned by migrate is discarded, so the handler learns only success or
         * failure. Handler methods run on this worker thread.
         */
        public void run() {
            try {
                // Perform migrate request and get the response
                portType.migrate(migrosToken, sessionId);
                if (!isCancelled) {
                    // Notify the migrate success
                    responseHandler.migrateRequestCompleted();
                }
            // Request failed
            } catch (Exception ex) {
                // Once cancelled, any exception is swallowed, including one caused by stopping the
                // transport.
                if (!isCancelled) {
                    // Notify the handler about the failure
                    responseHandler.migrateRequestFailed(ex);
                }
            }
        }
        
        /**
         * Cancel the request
         */
        public void cancel(){
            // The flag is set before the transport is stopped so the resulting failure in run is
            // already suppressed.
            isCancelled = true;
            try{
                portType.cancelMigrate();
            }catch(Exception ex){
                // Cancel errors are only logged, never passed to the caller.
                Log.e("IFXSOAP", ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Migrate response handler.
     * The developer must implement migrateRequestCompleted and migrateRequestFailed methods. 
     */
    public interface MigrateResponseHandler{
        
        /**
         * Called when migrate request is completed
         */
        void migrateRequestCompleted();
        
        /**
         * Called when migrate request is failed
         * @param exception Exception that contains description of the error.
         *                  It is possible to get exception message by calling getLocalizedMessage method of the exception 
         *                  e.g. 
         *                  {@code exception.getLocalizedMessage()}                    
         */
        void migrateRequestFailed(Exception exception);
    }
    
}
