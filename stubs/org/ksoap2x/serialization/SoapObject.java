// Stand-in for the ksoap2x SOAP client: a type that reads itself from and writes itself to an element.
package org.ksoap2x.serialization;

import java.io.Serializable;

import org.kxml2.kdom.Element;

public abstract class SoapObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public SoapObject() {
    }

    public abstract void loadFrom(Element element);

    public abstract void writeTo(Element element);
}
