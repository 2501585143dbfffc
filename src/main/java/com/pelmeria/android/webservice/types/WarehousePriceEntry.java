/*
 * Binds a nested Price, a binary warehouseId and an optional pricePerUnit to one element: the
 * price as a child element, the other two as attributes. WarehousePrice creates one per
 * warehousePriceEntry child, and clone copies by writing to a scratch element and parsing it back.
 */
package com.pelmeria.android.webservice.types;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class WarehousePriceEntry extends SoapObject
    implements Cloneable
{

    private static final long serialVersionUID = 1L;


    public WarehousePriceEntry()
    {
    }

    private Price price;
    /**
     * Travels as Base64 text in the warehouseId attribute; for example the two bytes 0x01 0x02 are
     * written as AQI=.
     */
    private byte warehouseId[];
    private Integer pricePerUnit;

    public Price getPrice()
    {
        return price;
    }

    public void setPrice(Price price)
    {
        this.price = price;
    }

    public byte[] getWarehouseId()
    {
        return warehouseId;
    }

    /**
     * Stores the caller's array itself with no copy, so later changes to that array show up here
     * and in the next writeTo.
     */
    public void setWarehouseId(byte warehouseId[])
    {
        this.warehouseId = warehouseId;
    }

    public Integer getPricePerUnit()
    {
        return pricePerUnit;
    }

    public void setPricePerUnit(Integer pricePerUnit)
    {
        this.pricePerUnit = pricePerUnit;
    }

    public static WarehousePriceEntry createFrom(Element element)
    {
        if (element == null)
            return null;
        WarehousePriceEntry obj = new WarehousePriceEntry();
        obj.loadFrom(element);
        return obj;
    }

    public void loadFrom(Element element)
    {
        Element _price = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/types", "price");
        // Stored as returned; writeTo emits the price child only when this is non-null.
        price = Price.createFrom(_price);
        String _warehouseId = element.getAttributeValue("", "warehouseId");
        // Base64.decode turns the attribute text back into the bytes writeTo encoded; an absent
        // attribute gives null.
        warehouseId = _warehouseId == null ? null : Base64.decode(_warehouseId);
        String _pricePerUnit = element.getAttributeValue("", "pricePerUnit");
        pricePerUnit = _pricePerUnit == null ? null : Integer.parseInt(_pricePerUnit);
    }

    public void writeTo(Element element)
    {
        if (price != null)
        {
            Element _price = element.createElement("urn:com/pelmeria/sync/xml/types", "price");
            price.writeTo(_price);
            element.addChild(Element.ELEMENT, _price);
        }
        if (warehouseId != null)
            element.setAttribute("", "warehouseId", Base64.encode(warehouseId));
        if (pricePerUnit != null)
            element.setAttribute("", "pricePerUnit", pricePerUnit.toString());
    }

    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return WarehousePriceEntry.createFrom(element);
    }
}
