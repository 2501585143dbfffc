// Stand-in for the ksoap2x SOAP client: finds the operation's response element in a soap:Body.
package org.ksoap2x;

import java.io.IOException;
import java.io.StringWriter;

import org.kxml2.io.KXmlSerializer;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapResponse {

    private final Element body;

    public SoapResponse(Element body) {
        this.body = body;
    }

    /**
     * The first element in the body, or null when the body holds none.
     */
    public Element getResponseElement() {
        for (int i = 0; i < body.getChildCount(); i++) {
            if (body.getType(i) == Node.ELEMENT) {
                return body.getElement(i);
            }
        }
        return null;
    }

    /**
     * The response element as XML text, empty when there is none.
     */
    @Override
    public String toString() {
        Element response = getResponseElement();
        if (response == null) {
            return "";
        }
        StringWriter text = new StringWriter();
        try {
            KXmlSerializer out = new KXmlSerializer();
            out.setOutput(text);
            response.write(out);
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return text.toString();
    }
}
