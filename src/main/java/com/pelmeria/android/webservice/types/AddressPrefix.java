/*
 * Address prefix constants, written as the constant's name in text and read back by exact,
 * case-sensitive valueOf, so unknown text throws IllegalArgumentException.
 */
package com.pelmeria.android.webservice.types;

import org.ksoap2x.serialization.SoapUtil;

public enum AddressPrefix {

    MS,

    MR,

    MRANDMS,

    FAMILY,

    COMPANY_MR,

    COMPANY_MS;

    public static AddressPrefix createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }
        return AddressPrefix.valueOf(SoapUtil.getText(soapObject));
    }

    public void writeTo(org.kxml2.kdom.Element out){
        out.addChild(0, org.kxml2.kdom.Element.TEXT, name());
    }
}
