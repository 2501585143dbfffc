/*
 * A Field subtype whose value is a Short carried in a value child element of the sync types
 * namespace. loadFrom reads the base part then the child, writeTo stamps xsi:type before
 * delegating to Field and appending the child, and clone round-trips through a scratch element.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class UnsignedByteField extends Field
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private Short value;

    public Short getValue()
    {
        return value;
    }

    public void setValue(Short value)
    {
        this.value = value;
    }

    public static UnsignedByteField createFrom(Element element)
    {
        if (element == null)
            return null;
        UnsignedByteField obj = new UnsignedByteField();
        obj.loadFrom(element);
        return obj;
    }

    public void loadFrom(Element element)
    {
        super.loadFrom(element);
        Element _value = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/types", "value");
        // A missing child leaves value untouched; a present one goes through Short.parseShort,
        // which accepts -32768 to 32767 and throws NumberFormatException outside it, for example
        // on 40000.
        if (_value != null)
        {
            String __value = SoapUtil.getText(_value);
            value = __value == null ? null : Short.parseShort(__value);
        }
    }

    public void writeTo(Element element)
    {
        element.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        element.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:UnsignedByteField");
        super.writeTo(element);
        if (value != null)
        {
            Element _value = element.createElement("urn:com/pelmeria/sync/xml/types", "value");
            // Written back as decimal text, the same form loadFrom parses.
            _value.addChild(Element.TEXT, value.toString());
            element.addChild(Element.ELEMENT, _value);
        }
    }

    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return UnsignedByteField.createFrom(element);
    }
}
