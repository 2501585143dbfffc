// Stand-in for the ksoap2x SOAP client: a failed call, with the HTTP status of its answer.
package org.ksoap2x;

public class RemoteException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int httpStatus;
    private final SoapFault soapFault;

    public RemoteException(Throwable cause, int httpStatus) {
        super(cause.getMessage(), cause);
        this.httpStatus = httpStatus;
        this.soapFault = null;
    }

    public RemoteException(SoapFault soapFault, int httpStatus) {
        super(soapFault.faultstring, soapFault);
        this.httpStatus = httpStatus;
        this.soapFault = soapFault;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    /** The fault the server sent, or null when the call failed otherwise. */
    public SoapFault getSoapFault() {
        return soapFault;
    }
}
