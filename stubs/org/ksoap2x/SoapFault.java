// Stand-in for the ksoap2x SOAP client: a soap:Fault read from an answer.
package org.ksoap2x;

import org.kxml2.kdom.Element;

public class SoapFault extends Exception {

    private static final long serialVersionUID = 1L;

    public String faultstring;
    /** The fault's detail element, or null when the fault has none. */
    public Element detail;

    public SoapFault(String faultstring, Element detail) {
        super(faultstring);
        this.faultstring = faultstring;
        this.detail = detail;
    }
}
