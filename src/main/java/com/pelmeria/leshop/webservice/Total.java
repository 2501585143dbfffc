/*
 * Holds order total figures read from a SOAP/XML element and writes them back. Each numeric and
 * boolean value is a boxed field taken from an attribute of the same name, so null stands for an
 * absent attribute; the message is the only value carried in a child element. createFrom builds an
 * instance through loadFrom, writeTo emits only non-null fields, and clone chains writeTo into a
 * fresh Element with createFrom, so a copy holds exactly what survives that round trip.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.webservice.leshop.Message;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

/** Order totals and fees. */
public class Total extends SoapObject implements Cloneable {
    private static final long serialVersionUID = 1L;
	
    /**
     * Read from a child element in the leshop namespace, not from an attribute like every other
     * field.
     */
    private Message message;
    /**
     * This and the other Integer fields stay null whenever the matching attribute is absent, and
     * writeTo then leaves that attribute out, so absence survives a load and write.
     */
    private Integer standardTotal;
    private Integer standardDeliveryFee;
    private String standardDeliveryFeeUrl;
    private Integer invoiceFee;
    private Integer total;
    private String totalUrl;
    private Integer minTotal;
    private Integer maxTotal;
    private Integer usedCredit;
    private Integer discountTotal;
    /**
     * Tri-state: null when the attribute is absent, TRUE only for the exact text "true", FALSE for
     * any other value present.
     */
    private Boolean canContinue;
    private Integer cumulus;
    private Integer freshBagPenaltyFee;
    
    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Integer getStandardTotal() {
        return standardTotal;
    }

    public void setStandardTotal(Integer standardTotal) {
        this.standardTotal = standardTotal;
    }

    public Integer getStandardDeliveryFee() { return this.standardDeliveryFee; }

    public void setStandardDeliveryFee(Integer standardDeliveryFee) {
        this.standardDeliveryFee = standardDeliveryFee;
    }

    public String getStandardDeliveryFeeUrl() { return this.standardDeliveryFeeUrl; }

    public void setStandardDeliveryFeeUrl(String standardDeliveryFeeUrl) { this.standardDeliveryFeeUrl = standardDeliveryFeeUrl; }

    public Integer getInvoiceFee() {
        return this.invoiceFee;
    }

    public void setInvoiceFee(Integer invoiceFee) {
        this.invoiceFee = invoiceFee;
    }

    public Integer getTotal() {
        return this.total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getTotalUrl() {
        return totalUrl;
    }

    public void setTotalUrl(String totalUrl) {
        this.totalUrl = totalUrl;
    }

    public Integer getMinTotal() {
        return this.minTotal;
    }

    public void setMinTotal(Integer minTotal) {
        this.minTotal = minTotal;
    }

    public Integer getMaxTotal() {
        return maxTotal;
    }

    public void setMaxTotal(Integer maxTotal) {
        this.maxTotal = maxTotal;
    }

    public Integer getUsedCredit() {
        return usedCredit;
    }

    public void setUsedCredit(Integer usedCredit) {
        this.usedCredit = usedCredit;
    }

    public Integer getDiscountTotal() {
        return discountTotal;
    }

    public Integer getFreshBagPenaltyFee() {
        return freshBagPenaltyFee;
    }

    public void setFreshBagPenaltyFee(Integer freshBagPenaltyFee) {
        this.freshBagPenaltyFee = freshBagPenaltyFee;
    }

    public void setDiscountTotal(Integer discountTotal) {
        this.discountTotal = discountTotal;
    }

    public Boolean getCanContinue() {
        return canContinue;
    }

    public void setCanContinue(Boolean canContinue) {
        this.canContinue = canContinue;
    }

    public Integer getCumulus() {
        return cumulus;
    }

    public void setCumulus(Integer cumulus) {
        this.cumulus = cumulus;
    }

    /**
     * A null element gives null, so callers can pass a child lookup straight through; otherwise a
     * new instance is filled by loadFrom.
     */
    public static Total createFrom(Element element) {
        if (element == null) {
            return null;
        }
        Total result = new Total();
        result.loadFrom(element);
        return result;
    }

    /**
     * Every field is assigned on each call, so loading into an existing instance overwrites all of
     * it and sets to null any field whose attribute is now missing.
     */
    @Override
    public void loadFrom(Element element) {
        this.message = Message.createFrom(SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/leshop", "message"));
        // Each numeric attribute follows one pattern: absent gives null, present text is parsed as
        // a decimal int, so total="1250" yields 1250; text such as "12.50" or "" makes
        // Integer.parseInt throw NumberFormatException, stopping the load with the earlier fields
        // already assigned.
        String str = element.getAttributeValue("", "standardTotal");
        this.standardTotal = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        str = element.getAttributeValue("", "standardDeliveryFee");
        this.standardDeliveryFee = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        // URL attributes are kept as the raw string, with no parsing or checking.
        this.standardDeliveryFeeUrl = element.getAttributeValue("", "standardDeliveryFeeUrl");
        str = element.getAttributeValue("", "invoiceFee");
        this.invoiceFee = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        str = element.getAttributeValue("", "total");
        this.total = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        this.totalUrl = element.getAttributeValue("", "totalUrl");
        str = element.getAttributeValue("", "minTotal");
        this.minTotal = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        str = element.getAttributeValue("", "maxTotal");
        this.maxTotal = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        str = element.getAttributeValue("", "usedCredit");
        this.usedCredit = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        str = element.getAttributeValue("", "discountTotal");
        this.discountTotal = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        str = element.getAttributeValue("", "canContinue");
        // The comparison is case-sensitive: "true" gives TRUE, while "True", "1" or "yes" all give
        // FALSE.
        this.canContinue = str == null ? null : Boolean.valueOf("true".equals(str));
        str = element.getAttributeValue("", "cumulus");
        this.cumulus = str == null ? null : Integer.valueOf(Integer.parseInt(str));
        str = element.getAttributeValue("", "freshBagPenaltyFee");
        this.freshBagPenaltyFee = str == null ? null : Integer.valueOf(Integer.parseInt(str));
    }

    /**
     * Mirrors loadFrom: the message becomes a child element, every other non-null field becomes an
     * attribute, and null fields write nothing. Attributes are only added, never cleared, so clone
     * passes an empty Element.
     */
    @Override
    public void writeTo(Element element) {
        // The child is created in the same namespace and under the same name that loadFrom looks
        // up, so a written message is found again on reload.
        if (this.message != null){
            Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "message");
            this.message.writeTo(child);
            element.addChild(2, child);
        }
        if (this.standardTotal != null) {
            element.setAttribute("", "standardTotal", this.standardTotal.toString());
        }
        if (this.standardDeliveryFee != null) {
            element.setAttribute("", "standardDeliveryFee", this.standardDeliveryFee.toString());
        }
        if (this.standardDeliveryFeeUrl != null) {
            element.setAttribute("", "standardDeliveryFeeUrl", this.standardDeliveryFeeUrl);
        }
        if (this.invoiceFee != null) {
            element.setAttribute("", "invoiceFee", this.invoiceFee.toString());
        }
        if (this.total != null) {
            element.setAttribute("", "total", this.total.toString());
        }
        if (this.totalUrl != null) {
            element.setAttribute("", "totalUrl", this.totalUrl);
        }
        if (this.minTotal != null) {
            element.setAttribute("", "minTotal", this.minTotal.toString());
        }
        if (this.maxTotal != null) {
            element.setAttribute("", "maxTotal", this.maxTotal.toString());
        }
        if (this.usedCredit != null) {
            element.setAttribute("", "usedCredit", this.usedCredit.toString());
        }
        if (this.discountTotal != null) {
            element.setAttribute("", "discountTotal", this.discountTotal.toString());
        }
        if (this.canContinue != null) {
            // Boolean.toString yields "true" or "false", which loadFrom reads back to the same
            // value.
            element.setAttribute("", "canContinue", this.canContinue.toString());
        }
        if (this.cumulus != null) {
            element.setAttribute("", "cumulus", this.cumulus.toString());
        }
        if (this.freshBagPenaltyFee != null) {
            element.setAttribute("", "freshBagPenaltyFee", this.freshBagPenaltyFee.toString());
        }
    }

    /**
     * Copies by round trip: writes into a new, empty Element and parses it with createFrom, so the
     * copy holds exactly the values writeTo emits, with the numbers rebuilt by parsing.
     */
    @Override
    public Object clone() {
        Element element = new Element();
        writeTo(element);
        return createFrom(element);
    }
}
