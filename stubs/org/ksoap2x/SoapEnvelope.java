// Stand-in for the ksoap2x SOAP client: holds the body going out and the body that came back.
package org.ksoap2x;

import org.kxml2.kdom.Element;

public class SoapEnvelope {

    /** The SOAP version, 110 for SOAP 1.1, the only one the callers use and the transport writes. */
    public final int version;
    /** The request element that the transport wraps in soap:Envelope/soap:Body. */
    public Element bodyOut;
    /** After a call: the soap:Body element of the answer, or a SoapFault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
