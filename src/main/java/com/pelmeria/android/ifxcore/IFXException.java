/*
 * Checked exception that carries a plain message, a message with a Throwable cause, or an
 * IFXError.
 */
package com.pelmeria.android.ifxcore;

public class IFXException extends Exception {

    private static final long serialVersionUID = 1L;

    private IFXError _error = null;
    
    public IFXException(String message) {
        super(message);
    }

    /**
     * Only this constructor sets getError(); the message stays null.
     */
    public IFXException(IFXError error) {

        _error = error;
    }


    public IFXException(String string, Throwable e) {

        super(string,e);
    }


    public IFXError getError() {
        return _error;
    }
    
}
