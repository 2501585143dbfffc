/*
 * A Field subtype with an optional Boolean carried as the text of a "value" child element, tagged
 * xsi:type "tns1:BooleanField" on write. loadFrom and writeTo handle the Field part first.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;

public class BooleanField extends Field implements Cloneable {

    private static final long serialVersionUID=1L;

    private Boolean value;

    public Boolean getValue() {
        return this.value;
    }

    public void setValue(Boolean value) {
        this.value=value;
    }

    public static BooleanField createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }

        BooleanField result=new BooleanField();
        result.loadFrom(soapObject);
        return result;
    }

    public BooleanField() {

    }

    public void loadFrom(org.kxml2.kdom.Element soapObject) {
        super.loadFrom(soapObject);
        org.kxml2.kdom.Element valueElement=SoapUtil.getElement(soapObject, "urn:com/pelmeria/sync/xml/types", "value");

        // A missing value element leaves the field as it was, which is null on an object built by
        // createFrom.
        if(valueElement != null) {
            String valueSerialized=SoapUtil.getText(valueElement);
            // Only the exact text "true" gives true; anything else, such as "TRUE" or "1", becomes
            // false.
            this.value=(valueSerialized == null)? null : ("true".equals(valueSerialized));
        }

    }

    public void writeTo(org.kxml2.kdom.Element out) {
        out.setPrefix("tns1", "urn:com/pelmeria/sync/xml/types");
        out.setAttribute("http://www.w3.org/2001/XMLSchema-instance", "type", "tns1:BooleanField");
        super.writeTo(out);
        // A null value writes no child at all, so it reads back as null; Boolean.toString writes
        // "true" or "false".
        if(this.value != null) {
            org.kxml2.kdom.Element valueElement=out.createElement("urn:com/pelmeria/sync/xml/types", "value");
            valueElement.addChild(org.kxml2.kdom.Element.TEXT, this.value.toString());
            out.addChild(org.kxml2.kdom.Element.ELEMENT, valueElement);
        }

    }

    public Object clone() {
        org.kxml2.kdom.Element e=new org.kxml2.kdom.Element();
        writeTo(e);
        return createFrom(e);
    }
}
