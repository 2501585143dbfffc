/*
 * Holds an optional string value for a Field subtype, carried as a child element in the sync types
 * namespace rather than as an attribute. loadFrom reads the base fields first and then the child,
 * writeTo stamps the xsi:type, lets Field write its part and appends the child, and clone
 * round-trips through a new element.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class StringField extends Field
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private String value;

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    public static StringField createFrom(Element element)
    {
        if (element == null)
            return null;
        StringField obj = new StringField();
        obj.loadFrom(element);
        return obj;
    }

    @Override
    public void loadFrom(Element element)
    {
        super.loadFrom(element);
        Element _value = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/types", "value");
        // Without a value child the field is left untouched, so it stays null on a fresh instance.
        if (_value != null)
            value = SoapUtil.getText(_value);
    }

    @Override
    public void writeTo(Element element)
    {
        element.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        element.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:StringField");
        super.writeTo(element);
        if (value != null)
        {
            Element _value = element.createElement("urn:com/pelmeria/sync/xml/types", "value");
            _value.addChild(Element.TEXT, value);
            element.addChild(Element.ELEMENT, _value);
        }
    }

    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return StringField.createFrom(element);
    }
}
