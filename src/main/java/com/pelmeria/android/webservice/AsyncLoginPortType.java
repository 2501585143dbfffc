package com.pelmeria.android.webservice;

import android.util.Log;

import com.pelmeria.android.webservice.types.Device;

/**
 * Asynchronous Login Port Type. It is used to perform login and logout at the same time in non-blocking fashion.
 * NOTE: It is NOT necessary to use only one instance of AsyncLoginPortType to perform login and logout request
 * at the same time. A seperate thread is use as carrier thread to do that job. Just create one instance of AsyncLoginPortType
 * and use it everywhere you need without worrying about.
 *
 */
public final class AsyncLoginPortType {
	
	/**
	 * Login, loginWithToken and logout each keep their own thread, so they can run at the same
	 * time. A new request cancels only a live thread of its own kind.
	 */
	private LoginThread loginThread;
	private LogoutThread logoutThread;
	/**
	 * Shared by every thread. Login and loginWithToken use one transport field in it, so
	 * cancelLogin stops whichever of the two set it last.
	 */
	private LoginPortType portType;
	private LoginWithTokenThread loginWithTokenThread;

    /**
     * Constructor
     * @param serviceUrl Login web service URL
     */
	public AsyncLoginPortType(String serviceUrl){
		// Create new port type
		portType = new LoginPortType(serviceUrl);
	}
	
	/**
     * Start a new thread to send a Login request
     * @param username Username
     * @param password Password
     * @param shopId Aggregate Shop ID
     * @param device {@link Device} object that contains information about the device
     * @param responseHandler Login Response handler
     */
	public void sendLoginRequest(String username, 
            						String password, 
            						Integer shopId,
            						Device device,
            						LoginResponseHandler responseHandler){
		
		// If there is a running login thread
		if(loginThread != null && loginThread.isAlive()){
			// Cancel it
			loginThread.cancel();
		}
		
		// Create a thread to perfom login request
		loginThread = new LoginThread(username, password, shopId, device, responseHandler);
		// Started after the old thread was cancelled, so the old result is discarded and only this
		// request calls its handler.
		loginThread.start();
	}

    /**
     * Start a new thread to send a LoginWithToken request
     * @param token Login token
     * @param shopId Aggregate Shop ID
     * @param device {@link Device} object that contains information about the device
     * @param responseHandler Login Response handler
     */
    public void sendLoginWithTokenRequest(String token,
                                Integer shopId,
                                Device device,
                                LoginResponseHandler responseHandler){

        // If there is a running login thread
        if(loginWithTokenThread != null && loginWithTokenThread.isAlive()){
            // Cancel it
            loginWithTokenThread.cancel();
        }

        // Create a thread to perfom login request
        loginWithTokenThread = new LoginWithTokenThread(token, shopId, device, responseHandler);
        // Cancelling the previous token login goes through cancelLogin. That stops whatever
        // transport login or loginWithToken set last, which may be a running password login.
        loginWithTokenThread.start();
    }

    /**
     * Cancel login request.
     */
	public void cancelLoginRequest(){
		// If thread is running
		if(loginThread != null){
			// Cancel it
			loginThread.cancel();
		}
	}
	
	/**
     * Start a new thread to send logout request
     * @param sessionId SessionId returned by login request    
     * @param responseHandler Logout response handler
     */
	public void sendLogoutRequest(byte[] sessionId, LogoutResponseHandler responseHandler){
		
		// If there is a running logout thread
		if(logoutThread != null && logoutThread.isAlive()){
			// Cancel it
			logoutThread.cancel();
		}
		
		// Create a thread to perfom logout request
		logoutThread = new LogoutThread(sessionId, responseHandler);
		// Logout has its own transport, so cancelling it never interrupts a running login.
		logoutThread.start();
	}
	
	/**
     * Cancel Logout request.
     */
	public void cancelLogoutRequest(){
        // If thread is running
        if(logoutThread != null){
            // Cancel it
            logoutThread.cancel();
        }
    }
	
	/**
     * Thread to Login
     */
    private class LoginThread extends Thread{
    	
    	private String username;
    	private String password;
    	private Integer shopId;
    	private Device device;
    	/**
    	 * Written by cancel from the calling thread and read after the call in run. It only
    	 * suppresses callbacks; it does not end the call.
    	 */
    	private volatile boolean isCancelled;
    	private LoginResponseHandler responseHandler;
    	
    	public LoginThread(String username, 
    						String password, 
    						Integer shopId,
    						Device device,
    						LoginResponseHandler responseHandler){
    		// Assign the Response handler
    		this.responseHandler = responseHandler;
    		// Assign Username
    		this.username = username;
    		// Assign Password
    		this.password = password;
    		// Assign Shop ID
    		this.shopId = shopId;
    		// Assign Device
    		this.device = device;
    		// Create canceled flag
    		isCancelled = false;  			
    	}
    	
    	/**
    	 * Handler methods are called on this worker thread.
    	 */
    	public void run() {
    		try {
            	// Perform login request and get the response
    			LoginUserResponse response = portType.login(username, 
    												  		password, 
    												  		shopId, 
    												  		device);
    			if (!isCancelled) {
    				// Notify the login success
    				responseHandler.loginRequestCompleted(response);
    			}
    		// Request failed
            } catch (Exception ex) {
            	// After cancel, failures are swallowed too, including the one raised by the
            	// stopped transport.
            	if (!isCancelled) {
            		// Notify the handler about the failure
            		responseHandler.loginRequestFailed(ex);
            	}
            }
    	}
    	
    	/**
    	 * Cancel the request
    	 */
    	public void cancel(){
    		// The flag is set first, then the transport is stopped, so the failure from the
    		// stopped call already sees isCancelled true.
    		isCancelled = true;
    		try{
    			// LoginWithTokenThread uses the same method, so this stops whichever login call
    			// set the transport last.
    			portType.cancelLogin();
    		}catch(Exception ex){
    			// Errors while cancelling are logged under IFXSOAP and not rethrown.
    			Log.e("IFXSOAP", ex.getMessage(), ex);
    		}
    	}
    }

    /**
     * Thread to LoginWithToken
     */
    private class LoginWithTokenThread extends Thread{

        private String token;
        private Integer shopId;
        private Device device;
        /**
         * This flag only suppresses callbacks; the token login call itself keeps running until its
         * transport stops.
         */
        private volatile boolean isCancelled;
        private LoginResponseHandler responseHandler;

        public LoginWithTokenThread(String token,
                          Integer shopId,
                          Device device,
                          LoginResponseHandler responseHandler){
            // Assign the Response handler
            this.responseHandler = responseHandler;
            // Assign Token
            this.token = token;
            // Assign Shop ID
            this.shopId = shopId;
            // Assign Device
            this.device = device;
            // Create canceled flag
            isCancelled = false;
        }

        /**
         * Handler methods are called on this worker thread.
         */
        public void run() {
            try {
                // Perform login request and get the response
                LoginUserResponse response = portType.loginWithToken(token,
                                                               shopId,
                                                               device);
                // Token login reports through LoginResponseHandler, the same handler type as
                // password login.
                if (!isCancelled) {
                    // Notify the login success
                    responseHandler.loginRequestCompleted(response);
                }
            // Request failed
            } catch (Exception ex) {
                // After cancel, the failure from the stopped transport is not reported.
                if (!isCancelled) {
                    // Notify the handler about the failure
                    responseHandler.loginRequestFailed(ex);
                }
            }
        }

        /**
         * Cancel the request
         */
        public void cancel(){
            // The flag is set before the transport is stopped so the resulting failure is already
            // suppressed.
            isCancelled = true;
            try{
                // This is the same cancelLogin that LoginThread uses, so it can stop a password
                // login that set the transport more recently.
                portType.cancelLogin();
            }catch(Exception ex){
                Log.e("IFXSOAP", ex.getMessage(), ex);
            }
        }
    }
    
    /**
     * Login response handler.
     * The developer must implement loginRequestCompleted and loginRequestFailed methods. 
     */
    public interface LoginResponseHandler{
    	
    	/**
    	 * Called when login request is completed
    	 * @param loginResponse {@link LoginUserResponse} instance
    	 */
    	void loginRequestCompleted(LoginUserResponse loginResponse);
    	
    	/**
    	 * Called when login request is failed
    	 * @param exception Exception that contains description of the error.
    	 *                  It is possible to get exception message by calling getLocalizedMessage method of the exception 
    	 *                  e.g. 
    	 *                  {@code exception.getLocalizedMessage()}                    
    	 */
    	void loginRequestFailed(Exception exception);
    	
    }

    /**
     * LoginWithToken response handler.
     */
    public interface LoginWithTokenResponseHandler{

        /**
         * Called when login request is completed
         * @param loginResponse {@link LoginUserResponse} instance
         */
        void loginWithTokenRequestCompleted(LoginUserResponse loginResponse);

        /**
         * Called when login request is failed
         * @param exception Exception that contains description of the error.
         *                  It is possible to get exception message by calling getLocalizedMessage method of the exception
         *                  e.g.
         *                  {@code exception.getLocalizedMessage()}
         */
        void loginWithTokenRequestFailed(Exception exception);

    }

    /**
     * Thread to Logout
     */
    private class LogoutThread extends Thread{
    	
    	private byte[] sessionId;
    	/**
    	 * This flag only suppresses callbacks; the logout call itself is not ended by it.
    	 */
    	private volatile boolean isCancelled;
    	private LogoutResponseHandler responseHandler;
    	
    	public LogoutThread(byte[] sessionId, LogoutResponseHandler responseHandler){
    		// Assign the Response handler
    		this.responseHandler = responseHandler;
    		// Assign sessionId
    		this.sessionId = sessionId; 
    		// Create canceled flag
    		isCancelled = false;  			
    	}
    	
    	public void run() {
    		try {
            	// Perform logout request
    			portType.logout(sessionId);
    			// The logout reply carries no payload, so completion passes no argument.
    			if (!isCancelled) {
    				// Notify the logout success
    				responseHandler.logoutRequestCompleted();
    			}
    		// Request failed
            } catch (Exception ex) {
            	// Failures are swallowed once the request is cancelled.
            	if (!isCancelled) {
            		// Notify the handler about the failure
            		responseHandler.logoutRequestFailed(ex);
            	}
            }
    	}
    	
    	/**
    	 * Cancel the request
    	 */
    	public void cancel(){
    		// The flag is set before the transport is stopped so the failure it triggers is not
    		// reported.
    		isCancelled = true;
    		try{
    			portType.cancelLogout();
    		}catch(Exception ex){
    			Log.e("IFXSOAP", ex.getMessage(), ex);
    		}
    	}
    }
    
    /**
     * Logout response handler.
     * The developer must implement logoutRequestCompleted and logoutRequestFailed methods. 
     */
    public interface LogoutResponseHandler{
    	
    	/**
    	 * Called when logout request is completed
    	 */
    	void logoutRequestCompleted();
    	
    	/**
    	 * Called when logout request is failed
    	 * @param exception Exception that contains description of the error.
    	 *                  It is possible to get exception message by calling getLocalizedMessage method of the exception 
    	 *                  e.g. 
    	 *                  {@code exception.getLocalizedMessage()}                    
    	 */
    	void logoutRequestFailed(Exception exception);
    }
}
