package com.pelmeria.android.webservice;

import org.kxml2.kdom.Element;

/**
 * Login throws this when the fault detail element is named userAlreadyLinkedException, matched in
 * any case.
 */
public class UserAlreadyLinkedException extends Exception {
    
    private static final long serialVersionUID = 1L;
    private String parameters;
    
    /**
     * Create an UserAlreadyLinkedException instance
     * @param msg Exception message
     */
    public UserAlreadyLinkedException(String msg) {
        super(msg);
    }

    /**
     * Get Exception Parameters
     * @return Exception Parameters
     */
    public java.lang.String getParameters() {
        return parameters;
    }

    /**
     * Set Exception Parameters
     * @param parameters Exception Parameters
     */
    public void setParameters(java.lang.String parameters) {
        this.parameters = parameters;
    }

    /**
     * Create an UserAlreadyLinkedException instance from a SOAP message
     * @param message SOAP message
     * @param fault SOAP Fault
     * @return An UserAlreadyLinkedException instance
     */
    public static UserAlreadyLinkedException createFrom(String message, org.kxml2.kdom.Element fault) {
        // With no fault element there is nothing to load, so null is returned instead of an
        // exception.
        if(fault == null)
            return null;
        UserAlreadyLinkedException exception = new UserAlreadyLinkedException(message);
        // parameters becomes the string form of the fault's first child node.
        exception.loadFrom(fault);
        return exception;
    }
    
    /**
     * Load UserAlreadyLinkedException parameters from a SOAP fault
     * @param fault SOAP fault
     */
    public void loadFrom(org.kxml2.kdom.Element fault) {
    	// handle any exception parameters
        if (fault.getChildCount() > 0)
            parameters = fault.getChild(0).toString();    
    }
}
