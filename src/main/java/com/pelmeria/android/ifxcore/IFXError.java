package com.pelmeria.android.ifxcore;

/**
 * Error objects encapsulate a domain, an error code and a descriptive string.
 * Error objects may be chained: the optional CAUSE parameter specifies an
 * error object which caused the error at hand.
 */

public class IFXError {
    private int _code;
    private String _domain;
    private IFXError _cause;
    private String _message;
    
    
    /**
     * No argument is checked; a null cause ends the chain.
     */
    public IFXError(String domain, int code, String message, IFXError cause) {
        this._domain  = domain;
        this._code    = code;
        this._message = message;
        this._cause   = cause;
    }
    
    
    @Override
    public String toString() {
        // Example: domain "io", code 5, message "closed" gives "io:5:closed". The cause is left
        // out, and a null part prints as "null".
        return _domain + ":" + _code + ":" + _message;
    }
    
    
    /**
     * Retrieves the cause error that caused the error at hand; may be null.
     */
    public IFXError getCause() {
        return _cause;
    }
    

    /**
     * Retrieves the error code.
     */
    public int getCode() {
        return _code;
    }
    
    
    /**
     * Retrieves the error domain.
     */
    public String getDomain() {
        return this._domain;
    }
    
    
    /**
     * Retrieves the descriptive error string.
     */
    public String getMessage() {
        return this._message;
    }
}
