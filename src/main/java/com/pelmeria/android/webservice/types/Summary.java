/*
 * Carries a summary made of two repeated child lists, VatValue and SummaryPosition items, plus
 * integer totals, a terms version string and rebate points as attributes. loadFrom fills the lists
 * by passing each child to VatValue.createFrom or SummaryPosition.createFrom, and writeTo gives
 * each item a fresh child element to write itself into. clone serialises into a scratch Element
 * and parses it back, so the copy gets newly built list items rather than the same item objects.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class Summary extends SoapObject
    implements Cloneable
{
    private static final long serialVersionUID = 1L;

    private Vector<VatValue> vatValue;
    private Vector<SummaryPosition> summaryPosition;
    private Integer subTotal;
    private Integer deliveryCosts;
    private Integer voucherReduction;
    private Integer rebatePointReduction;
    private Integer total;
    private String currentTermsAndConditionVersion;
    private Integer rebatePoints;

    /**
     * Both lists start empty rather than null, which loadFrom and writeTo rely on since they call
     * addElement and size on them directly.
     */
    public Summary()
    {
        vatValue = new Vector<VatValue>();
        summaryPosition = new Vector<SummaryPosition>();
    }

    public Vector<VatValue> getVatValue()
    {
        return vatValue;
    }

    public void setVatValue(Vector<VatValue> vatValue)
    {
        this.vatValue = vatValue;
    }

    public Vector<SummaryPosition> getSummaryPosition()
    {
        return summaryPosition;
    }

    public void setSummaryPosition(Vector<SummaryPosition> summaryPosition)
    {
        this.summaryPosition = summaryPosition;
    }

    public Integer getSubTotal()
    {
        return subTotal;
    }

    public void setSubTotal(Integer subTotal)
    {
        this.subTotal = subTotal;
    }

    public Integer getDeliveryCosts()
    {
        return deliveryCosts;
    }

    public void setDeliveryCosts(Integer deliveryCosts)
    {
        this.deliveryCosts = deliveryCosts;
    }

    public Integer getVoucherReduction()
    {
        return voucherReduction;
    }

    public void setVoucherReduction(Integer voucherReduction)
    {
        this.voucherReduction = voucherReduction;
    }

    public Integer getRebatePointReduction()
    {
        return rebatePointReduction;
    }

    public void setRebatePointReduction(Integer rebatePointReduction)
    {
        this.rebatePointReduction = rebatePointReduction;
    }

    public Integer getTotal()
    {
        return total;
    }

    public void setTotal(Integer total)
    {
        this.total = total;
    }

    public String getCurrentTermsAndConditionVersion()
    {
        return currentTermsAndConditionVersion;
    }

    public void setCurrentTermsAndConditionVersion(String currentTermsAndConditionVersion)
    {
        this.currentTermsAndConditionVersion = currentTermsAndConditionVersion;
    }

    public Integer getRebatePoints()
    {
        return rebatePoints;
    }

    public void setRebatePoints(Integer rebatePoints)
    {
        this.rebatePoints = rebatePoints;
    }

    public static Summary createFrom(Element element)
    {
        if (element == null)
            return null;
        Summary obj = new Summary();
        obj.loadFrom(element);
        return obj;
    }

    /**
     * Appends to the existing lists instead of replacing them, so calling it twice on one instance
     * doubles every entry; createFrom avoids this by always starting from a new object. Each
     * absent attribute sets its field to null, overwriting any earlier value.
     */
    public void loadFrom(Element element)
    {
        Vector<Element> _vatValue = SoapUtil.getElements(element, "urn:com/pelmeria/sync/xml/types", "vatValue");
        for (int i = 0; i < _vatValue.size(); i++)
            vatValue.addElement(VatValue.createFrom(_vatValue.get(i)));

        Vector<Element> _summaryPosition = SoapUtil.getElements(element, "urn:com/pelmeria/sync/xml/types", "summaryPosition");
        for (int i = 0; i < _summaryPosition.size(); i++)
            summaryPosition.addElement(SummaryPosition.createFrom(_summaryPosition.get(i)));

        // Each integer attribute follows the same rule: absent means null, and present text goes
        // through Integer.parseInt, so subTotal="1250" gives 1250 while subTotal="12.50" throws
        // NumberFormatException.
        String _subTotal = element.getAttributeValue("", "subTotal");
        subTotal = _subTotal == null ? null : Integer.parseInt(_subTotal);
        String _deliveryCosts = element.getAttributeValue("", "deliveryCosts");
        deliveryCosts = _deliveryCosts == null ? null : Integer.parseInt(_deliveryCosts);
        String _voucherReduction = element.getAttributeValue("", "voucherReduction");
        voucherReduction = _voucherReduction == null ? null : Integer.parseInt(_voucherReduction);
        String _rebatePointReduction = element.getAttributeValue("", "rebatePointReduction");
        rebatePointReduction = _rebatePointReduction == null ? null : Integer.parseInt(_rebatePointReduction);
        String _total = element.getAttributeValue("", "total");
        total = _total == null ? null : Integer.parseInt(_total);
        // Read as raw text with no conversion, so an absent attribute gives null.
        currentTermsAndConditionVersion = element.getAttributeValue("", "currentTermsAndConditionVersion");
        String _rebatePoints = element.getAttributeValue("", "rebatePoints");
        rebatePoints = _rebatePoints == null ? null : Integer.parseInt(_rebatePoints);
    }

    /**
     * Children are emitted with all vatValue entries first, then all summaryPosition entries, each
     * in list order; three VAT items and one position yield four child elements in that sequence.
     * Null fields produce no attribute, so they read back as null.
     */
    public void writeTo(Element element)
    {
        for (int i = 0; i < vatValue.size(); i++)
        {
            Element _vatValue = element.createElement("urn:com/pelmeria/sync/xml/types", "vatValue");
            // Each list entry must be non-null, since writeTo is called on it directly.
            vatValue.get(i).writeTo(_vatValue);
            element.addChild(Element.ELEMENT, _vatValue);
        }


        for (int i = 0; i < summaryPosition.size(); i++)
        {
            Element _summaryPosition = element.createElement("urn:com/pelmeria/sync/xml/types", "summaryPosition");
            summaryPosition.get(i).writeTo(_summaryPosition);
            element.addChild(Element.ELEMENT, _summaryPosition);
        }


        if (subTotal != null)
            element.setAttribute("", "subTotal", subTotal.toString());
        if (deliveryCosts != null)
            element.setAttribute("", "deliveryCosts", deliveryCosts.toString());
        if (voucherReduction != null)
            element.setAttribute("", "voucherReduction", voucherReduction.toString());
        if (rebatePointReduction != null)
            element.setAttribute("", "rebatePointReduction", rebatePointReduction.toString());
        if (total != null)
            element.setAttribute("", "total", total.toString());
        if (currentTermsAndConditionVersion != null)
            element.setAttribute("", "currentTermsAndConditionVersion", currentTermsAndConditionVersion);
        if (rebatePoints != null)
            element.setAttribute("", "rebatePoints", rebatePoints.toString());
    }

    /**
     * Fields that writeTo skips because they are null come back null, so the copy matches the
     * original field for field.
     */
    public Object clone()
    {
        Element element = new Element();
        writeTo(element);
        return Summary.createFrom(element);
    }
}
