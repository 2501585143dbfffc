/*
 * A Position subtype that holds a tree: each "child" element is read as a Position and may itself
 * be a BillOfMaterial with its own children. loadFrom and writeTo call the Position versions
 * first, then handle the children and the Base64 "configurationId" attribute; the element is
 * tagged xsi:type "tns1:BillOfMaterial".
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapUtil;

public class BillOfMaterial extends Position implements Cloneable {

    private static final long serialVersionUID=1L;

    /**
     * Nested positions. Each one is written by its own writeTo, so an ArticlePosition or
     * BillOfMaterial child sets its own xsi:type on its child element.
     */
    private Vector<Position> child=new Vector<Position>();

    public Vector<Position> getChild() {
        return this.child;
    }

    public void setChild(Vector<Position> value) {
        this.child=value;
    }

    private byte[] configurationId;

    public byte[] getConfigurationId() {
        return this.configurationId;
    }

    public void setConfigurationId(byte[] value) {
        this.configurationId=value;
    }

    public static BillOfMaterial createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }

        BillOfMaterial result=new BillOfMaterial();
        result.loadFrom(soapObject);
        return result;
    }

    public BillOfMaterial() {

    }

    /**
     * The base fields are read first, then each "child" element goes through Position.createFrom
     * and is appended, so loading onto a filled object keeps the old children.
     */
    public void loadFrom(org.kxml2.kdom.Element soapObject) {
        super.loadFrom(soapObject);
        Vector<org.kxml2.kdom.Element> childList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "child");

        for(int childIndex=0; childIndex < childList.size(); childIndex++) {
            this.child.addElement(Position.createFrom(childList.get(childIndex)));
        }

        String configurationIdSerialized=soapObject.getAttributeValue("", "configurationId");
        this.configurationId=(configurationIdSerialized == null)? null : Base64.decode(configurationIdSerialized);

    }

    /**
     * The prefix and xsi:type go onto the element before any base or child content, and the
     * children follow the base class output in list order.
     */
    public void writeTo(org.kxml2.kdom.Element out) {
        out.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        out.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:BillOfMaterial");
        super.writeTo(out);
        for(int childIndex=0; childIndex < this.child.size(); childIndex++) {
            org.kxml2.kdom.Element childElement=out.createElement("urn:com/pelmeria/sync/xml/types", "child");
            this.child.get(childIndex).writeTo(childElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, childElement);
        }

        if(this.configurationId != null) {
            out.setAttribute("", "configurationId", Base64.encode(this.configurationId));
        }

    }

    public Object clone() {
        org.kxml2.kdom.Element e=new org.kxml2.kdom.Element();
        writeTo(e);
        return createFrom(e);
    }
}
