/*
 * A single address flag, written as its name in text and read back by exact valueOf; any other
 * text throws IllegalArgumentException.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;

public enum AddressType {

    READONLY;

    public static AddressType createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }
        return AddressType.valueOf(SoapUtil.getText(soapObject));
    }

    public void writeTo(org.kxml2.kdom.Element out){
        out.addChild(0, org.kxml2.kdom.Element.TEXT, name());
    }
}
