/*
 * Wraps a Total, carried as a child element in the leshop namespace, together with a
 * terms-and-conditions URL attribute, using the same load, write and round-trip clone pattern as
 * Total.
 */
package com.pelmeria.leshop.webservice;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

/** Order total together with the terms and conditions link. */
public class TotalResponse extends SoapObject implements Cloneable {
    private static final long serialVersionUID = 1L;
	
    private Total total;
    private String termsAndConditionsUrl;
    
    public Total getTotal() {
        return total;
    }

    public void setTotal(Total total) {
        this.total = total;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public void setTermsAndConditionsUrl(String termsAndConditionsUrl) {
        this.termsAndConditionsUrl = termsAndConditionsUrl;
    }

    /**
     * Null in gives null out; otherwise loadFrom fills a new instance.
     */
    public static TotalResponse createFrom(Element element) {
        if (element == null)
            return null;
        TotalResponse response = new TotalResponse();
        response.loadFrom(element);
        return response;
    }

    @Override
    public void loadFrom(Element element) {
        // Delegates to Total.createFrom, which returns null when handed a null element.
        this.total = Total.createFrom(SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml/leshop", "total"));
        this.termsAndConditionsUrl = element.getAttributeValue("", "termsAndConditionsUrl");
    }

    @Override
    public void writeTo(Element element) {
        // The nested Total writes its attributes onto a new child element, which is then appended;
        // a null total or URL is left out entirely.
        if (this.total != null) {
            Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "total");
            this.total.writeTo(child);
            element.addChild(2, child);
        }
        if (this.termsAndConditionsUrl != null)
            element.setAttribute("", "termsAndConditionsUrl", this.termsAndConditionsUrl);
    }

    @Override
    public Object clone() {
        // Because loadFrom parses through Total.createFrom, the clone gets a newly built Total
        // rather than sharing this one.
        Element element = new Element();
        writeTo(element);
        return createFrom(element);
    }
}
