/*
 * Maps a named integer amount to and from two attributes of one XML element; Summary creates one
 * per summaryPosition child, and clone copies by writing to a scratch element and reading it back.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class SummaryPosition extends SoapObject
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private String name;
    private Integer amount;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Integer getAmount()
    {
        return amount;
    }

    public void setAmount(Integer amount)
    {
        this.amount = amount;
    }

    public static SummaryPosition createFrom(Element element)
    {
        if (element == null)
            return null;
        SummaryPosition obj = new SummaryPosition();
        obj.loadFrom(element);
        return obj;
    }

    public void loadFrom(Element element)
    {
        // Both attributes are optional: absence gives null, and a non-numeric amount makes
        // Integer.parseInt throw NumberFormatException before the object is returned.
        name = element.getAttributeValue("", "name");
        String _amount = element.getAttributeValue("", "amount");
        amount = _amount == null ? null : Integer.parseInt(_amount);
    }

    public void writeTo(Element element)
    {
        // Null fields are skipped, so writing then loading preserves null.
        if (name != null)
            element.setAttribute("", "name", name);
        if (amount != null)
            element.setAttribute("", "amount", amount.toString());
    }

    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return SummaryPosition.createFrom(element);
    }
}
