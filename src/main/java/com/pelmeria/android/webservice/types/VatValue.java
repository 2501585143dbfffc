/*
 * Pairs a Short perMill with an Integer amount as attributes of one element; Summary builds one
 * per vatValue child through createFrom and writes each into its own child element.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class VatValue extends SoapObject
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private Short perMill;
    private Integer amount;

    public Short getPerMill()
    {
        return perMill;
    }

    public void setPerMill(Short perMill)
    {
        this.perMill = perMill;
    }

    public Integer getAmount()
    {
        return amount;
    }

    public void setAmount(Integer amount)
    {
        this.amount = amount;
    }

    public static VatValue createFrom(Element element)
    {
        if (element == null)
            return null;
        VatValue obj = new VatValue();
        obj.loadFrom(element);
        return obj;
    }

    public void loadFrom(Element element)
    {
        String _perMill = element.getAttributeValue("", "perMill");
        // perMill goes through Short.parseShort, so text outside -32768 to 32767 throws
        // NumberFormatException, while amount uses the wider int range; either attribute may be
        // absent and then stays null.
        perMill = _perMill == null ? null : Short.parseShort(_perMill);
        String _amount = element.getAttributeValue("", "amount");
        amount = _amount == null ? null : Integer.parseInt(_amount);
    }

    public void writeTo(Element element)
    {
        if (perMill != null)
            element.setAttribute("", "perMill", perMill.toString());
        if (amount != null)
            element.setAttribute("", "amount", amount.toString());
    }

    /**
     * Round-trips through a scratch element, so the copy carries exactly the non-null fields.
     */
    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return VatValue.createFrom(element);
    }
}
