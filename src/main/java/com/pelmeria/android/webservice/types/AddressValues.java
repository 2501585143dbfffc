/*
 * Maps a set of value lists to and from a kxml2 element: gender and countries hold the plain text
 * of repeated child elements, while orderComment and paymentMethod hold objects built by their own
 * types' createFrom and written by their writeTo. loadFrom fills the lists, writeTo produces one
 * child element per entry, and clone round-trips through a scratch element.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;

public class AddressValues extends SoapObject implements Cloneable {

    private static final long serialVersionUID=1L;

    /**
     * Plain strings, one per "gender" child, taken from that child's text content.
     */
    private Vector<String> gender=new Vector<String>();

    public Vector<String> getGender() {
        return this.gender;
    }

    public void setGender(Vector<String> value) {
        this.gender=value;
    }

    private Vector<String> countries=new Vector<String>();

    public Vector<String> getCountries() {
        return this.countries;
    }

    public void setCountries(Vector<String> value) {
        this.countries=value;
    }

    private Vector<OrderComment> orderComment=new Vector<OrderComment>();

    public Vector<OrderComment> getOrderComment() {
        return this.orderComment;
    }

    public void setOrderComment(Vector<OrderComment> value) {
        this.orderComment=value;
    }

    private Vector<PaymentMethod> paymentMethod=new Vector<PaymentMethod>();

    public Vector<PaymentMethod> getPaymentMethod() {
        return this.paymentMethod;
    }

    public void setPaymentMethod(Vector<PaymentMethod> value) {
        this.paymentMethod=value;
    }

    public static AddressValues createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }

        AddressValues result=new AddressValues();
        result.loadFrom(soapObject);
        return result;
    }

    public AddressValues() {

    }

    /**
     * Appends to the four vectors and never clears them, so loading twice doubles every list. The
     * elements are grouped by name, so the order inside each list follows the order in which the
     * lookup returns them.
     */
    public void loadFrom(org.kxml2.kdom.Element soapObject) {
        Vector<org.kxml2.kdom.Element> genderList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "gender");

        for(int genderIndex=0; genderIndex < genderList.size(); genderIndex++) {
            // No enum or type check is applied here; whatever text the child holds is stored as
            // is.
            this.gender.addElement(SoapUtil.getText(genderList.get(genderIndex)));
        }

        Vector<org.kxml2.kdom.Element> countriesList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "countries");

        for(int countriesIndex=0; countriesIndex < countriesList.size(); countriesIndex++) {
            this.countries.addElement(SoapUtil.getText(countriesList.get(countriesIndex)));
        }

        Vector<org.kxml2.kdom.Element> orderCommentList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "orderComment");

        for(int orderCommentIndex=0; orderCommentIndex < orderCommentList.size(); orderCommentIndex++) {
            this.orderComment.addElement(OrderComment.createFrom(orderCommentList.get(orderCommentIndex)));
        }

        Vector<org.kxml2.kdom.Element> paymentMethodList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "paymentMethod");

        for(int paymentMethodIndex=0; paymentMethodIndex < paymentMethodList.size(); paymentMethodIndex++) {
            this.paymentMethod.addElement(PaymentMethod.createFrom(paymentMethodList.get(paymentMethodIndex)));
        }

    }

    /**
     * Writes the lists in a fixed order: all gender, then countries, then orderComment, then
     * paymentMethod children. Empty lists write nothing.
     */
    public void writeTo(org.kxml2.kdom.Element out) {
        for(int genderIndex=0; genderIndex < this.gender.size(); genderIndex++) {
            org.kxml2.kdom.Element genderElement=out.createElement("urn:com/pelmeria/sync/xml/types", "gender");
            // Each string gets a fresh element whose only child is that text, the reverse of the
            // getText call in loadFrom.
            genderElement.addChild(org.kxml2.kdom.Element.TEXT, this.gender.get(genderIndex));
            out.addChild(org.kxml2.kdom.Element.ELEMENT, genderElement);
        }

        for(int countriesIndex=0; countriesIndex < this.countries.size(); countriesIndex++) {
            org.kxml2.kdom.Element countriesElement=out.createElement("urn:com/pelmeria/sync/xml/types", "countries");
            countriesElement.addChild(org.kxml2.kdom.Element.TEXT, this.countries.get(countriesIndex));
            out.addChild(org.kxml2.kdom.Element.ELEMENT, countriesElement);
        }

        for(int orderCommentIndex=0; orderCommentIndex < this.orderComment.size(); orderCommentIndex++) {
            org.kxml2.kdom.Element orderCommentElement=out.createElement("urn:com/pelmeria/sync/xml/types", "orderComment");
            this.orderComment.get(orderCommentIndex).writeTo(orderCommentElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, orderCommentElement);
        }

        for(int paymentMethodIndex=0; paymentMethodIndex < this.paymentMethod.size(); paymentMethodIndex++) {
            org.kxml2.kdom.Element paymentMethodElement=out.createElement("urn:com/pelmeria/sync/xml/types", "paymentMethod");
            this.paymentMethod.get(paymentMethodIndex).writeTo(paymentMethodElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, paymentMethodElement);
        }

    }

    /**
     * Deep copy by writing to a new element and reading it back.
     */
    public Object clone() {
        org.kxml2.kdom.Element e=new org.kxml2.kdom.Element();
        writeTo(e);
        return createFrom(e);
    }
}
