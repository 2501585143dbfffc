/*
 * Extends Price with a list of WarehousePriceEntry items, an optional nested fallback Price and an
 * optional fallbackPricePerUnit attribute. loadFrom lets Price read its part, then builds one
 * entry per warehousePriceEntry child and the fallback from the fallback child; writeTo mirrors
 * this after stamping xsi:type. clone serialises into a scratch element and parses it back.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class WarehousePrice extends Price
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private Vector<WarehousePriceEntry> warehousePriceEntry;
    private Price fallback;
    private Integer fallbackPricePerUnit;

    /**
     * The list starts empty so loadFrom can append and writeTo can loop without null checks.
     */
    public WarehousePrice()
    {
        warehousePriceEntry = new Vector<WarehousePriceEntry>();
    }

    public Vector<WarehousePriceEntry> getWarehousePriceEntry()
    {
        return warehousePriceEntry;
    }

    public void setWarehousePriceEntry(Vector<WarehousePriceEntry> warehousePriceEntry)
    {
        this.warehousePriceEntry = warehousePriceEntry;
    }

    public Price getFallback()
    {
        return fallback;
    }

    public void setFallback(Price fallback)
    {
        this.fallback = fallback;
    }

    public Integer getFallbackPricePerUnit()
    {
        return fallbackPricePerUnit;
    }

    public void setFallbackPricePerUnit(Integer fallbackPricePerUnit)
    {
        this.fallbackPricePerUnit = fallbackPricePerUnit;
    }

    public static WarehousePrice createFrom(Element element)
    {
        if (element == null)
            return null;
        WarehousePrice obj = new WarehousePrice();
        obj.loadFrom(element);
        return obj;
    }

    @Override
    public void loadFrom(Element element)
    {
        super.loadFrom(element);
        // Entries are appended to the existing list, so a second loadFrom on one instance
        // duplicates them.
        Vector<Element> _warehousePriceEntry = SoapUtil.getElements(element, "urn:com/pelmeria/sync/xml/types", "warehousePriceEntry");
        for (int i = 0; i < _warehousePriceEntry.size(); i++)
        {
            Element __warehousePriceEntry = _warehousePriceEntry.get(i);
            warehousePriceEntry.addElement(WarehousePriceEntry.createFrom(__warehousePriceEntry));
        }

        Element _fallback = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/types", "fallback");
        // The child is handed to Price.createFrom even when getElement found none, leaving that
        // case to Price.createFrom.
        fallback = Price.createFrom(_fallback);
        String _fallbackPricePerUnit = element.getAttributeValue("", "fallbackPricePerUnit");
        fallbackPricePerUnit = _fallbackPricePerUnit == null ? null : Integer.parseInt(_fallbackPricePerUnit);
    }

    @Override
    public void writeTo(Element element)
    {
        // xsi:type is set before super.writeTo, and the entries, fallback child and attribute
        // after it, so whatever Price writes comes before the entry children.
        element.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        element.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:WarehousePrice");
        super.writeTo(element);
        for (int i = 0; i < warehousePriceEntry.size(); i++)
        {
            Element _warehousePriceEntry = element.createElement("urn:com/pelmeria/sync/xml/types", "warehousePriceEntry");
            warehousePriceEntry.get(i).writeTo(_warehousePriceEntry);
            element.addChild(Element.ELEMENT, _warehousePriceEntry);
        }

        if (fallback != null)
        {
            Element _fallback = element.createElement("urn:com/pelmeria/sync/xml/types", "fallback");
            // fallback.writeTo dispatches to the runtime subclass, so a StandardPrice fallback
            // tags its child with xsi:type tns1:StandardPrice.
            fallback.writeTo(_fallback);
            element.addChild(Element.ELEMENT, _fallback);
        }
        if (fallbackPricePerUnit != null)
            element.setAttribute("", "fallbackPricePerUnit", fallbackPricePerUnit.toString());
    }

    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return WarehousePrice.createFrom(element);
    }
}
