/*
 * Extends Price with one optional integer value carried as an XML attribute, and converts between
 * that object and a kXML element: createFrom builds an instance through loadFrom, writeTo emits
 * the element, and clone chains the two through a scratch element.
 */
package com.pelmeria.android.webservice.types;

import org.kxml2.kdom.Element;

public class StandardPrice extends Price
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private Integer value;

    public Integer getValue()
    {
        return value;
    }

    public void setValue(Integer value)
    {
        this.value = value;
    }

    public static StandardPrice createFrom(Element element)
    {
        if (element == null)
            return null;
        StandardPrice obj = new StandardPrice();
        obj.loadFrom(element);
        return obj;
    }

    @Override
    public void loadFrom(Element element)
    {
        super.loadFrom(element);
        String _value = element.getAttributeValue("", "value");
        // A missing attribute leaves value null, and non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        value = _value == null ? null : Integer.parseInt(_value);
    }

    @Override
    public void writeTo(Element element)
    {
        element.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        element.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:StandardPrice");
        super.writeTo(element);
        if (value != null)
            element.setAttribute("", "value", value.toString());
    }

    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return StandardPrice.createFrom(element);
    }
}
