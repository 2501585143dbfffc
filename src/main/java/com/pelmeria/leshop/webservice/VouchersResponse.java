/*
 * Holds a list of Sample entries, each carried in a repeated "samples" child element, plus an
 * optional showRecommendedBy flag attribute. loadFrom appends one Sample per matching child,
 * writeTo emits one child per list entry in order, and clone round-trips through a fresh Element.
 */
package com.pelmeria.leshop.webservice;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

/** Response holding voucher samples. */
public class VouchersResponse extends SoapObject implements Cloneable {
    private static final long serialVersionUID = 1L;
	
    /**
     * loadFrom only appends to this list, so loading into an instance that already holds samples
     * keeps the old entries and adds the new ones after them.
     */
    private Vector<Sample> samples;
    private Boolean showRecommendedBy;
    
    /**
     * The list must exist before loadFrom runs, since loadFrom adds to it rather than replacing
     * it.
     */
    public VouchersResponse() {
        this.samples = new Vector<Sample>();
    }

    public Vector<Sample> getSamples() {
        return samples;
    }

    public void setSamples(Vector<Sample> v) {
        this.samples = v;
    }

    public Boolean getShowRecommendedBy() {
        return showRecommendedBy;
    }

    public void setShowRecommendedBy(Boolean showRecommendedBy) {
        this.showRecommendedBy = showRecommendedBy;
    }

    public static VouchersResponse createFrom(Element element) {
        if (element == null)
            return null;
        VouchersResponse response = new VouchersResponse();
        response.loadFrom(element);
        return response;
    }

    @Override
    public void loadFrom(Element element) {
        // Child order is kept: the i-th samples child becomes the i-th list entry, and no children
        // leave the list empty.
        Vector<Element> elements = SoapUtil.getElements(element, "urn:com/pelmeria/sync/xml/leshop", "samples");
        for (int i = 0; i < elements.size(); i++)
            this.samples.addElement(Sample.createFrom(elements.get(i)));
        String str = element.getAttributeValue("", "showRecommendedBy");
        // Same tri-state rule as Total.canContinue: absent gives null, only the exact text "true"
        // gives TRUE.
        this.showRecommendedBy = str == null ? null : Boolean.valueOf("true".equals(str));
    }

    @Override
    public void writeTo(Element element) {
        // Each Sample gets its own child element in list order, so a three-entry list yields three
        // samples children.
        for (int i = 0; i < this.samples.size(); i++) {
            Element child = element.createElement("urn:com/pelmeria/sync/xml/leshop", "samples");
            this.samples.get(i).writeTo(child);
            element.addChild(2, child);
        }
        if (this.showRecommendedBy != null)
            element.setAttribute("", "showRecommendedBy", this.showRecommendedBy.toString());
    }

    @Override
    public Object clone() {
        // The new instance starts with an empty list, so the clone holds only the samples parsed
        // from this copy.
        Element element = new Element();
        writeTo(element);
        return createFrom(element);
    }
}
