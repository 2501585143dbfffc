// Stand-in for the ksoap2x SOAP client: builds the request element of an operation.
package org.ksoap2x;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class SoapRequest {

    private final Element element;

    public SoapRequest(String namespace, String method) {
        element = new Element().createElement(namespace, method);
    }

    /**
     * Appends a child element in the request's namespace: a SoapObject writes itself into it,
     * any other value becomes its text.
     */
    public void addParameter(String name, Object value) {
        Element child = element.createElement(element.getNamespace(), name);
        if (value instanceof SoapObject) {
            ((SoapObject) value).writeTo(child);
        } else {
            child.addChild(Node.TEXT, String.valueOf(value));
        }
        element.addChild(Node.ELEMENT, child);
    }

    public Element getElement() {
        return element;
    }
}
