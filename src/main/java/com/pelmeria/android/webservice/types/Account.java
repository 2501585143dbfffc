/*
 * Converts an account record between a kxml2 DOM element and Java fields, in both directions.
 * createFrom builds an empty Account and fills it through loadFrom, writeTo puts the same fields
 * into an element the caller supplies, and clone chains the two through a scratch element. Nested
 * data is read and written by calling each nested type's own createFrom and writeTo on the
 * matching child element, so one top-level call walks the whole tree.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;

/**
 * Account tree mapped to and from a kxml2 element in the "urn:com/pelmeria/sync/xml/types"
 * namespace. Nested objects become child elements and scalars become unqualified attributes.
 */
public class Account extends SoapObject implements Cloneable {

    private static final long serialVersionUID=1L;

    private Address invoiceAddress;

    public Address getInvoiceAddress() {
        return this.invoiceAddress;
    }

    public void setInvoiceAddress(Address value) {
        this.invoiceAddress=value;
    }

    /**
     * Starts empty and is only ever appended to by loadFrom. The getter hands out this same
     * Vector, so changes made through it are what writeTo later emits; it must not be set to null,
     * since both loadFrom and writeTo call methods on it.
     */
    private Vector<Address> deliveryAddresses=new Vector<Address>();

    public Vector<Address> getDeliveryAddresses() {
        return this.deliveryAddresses;
    }

    public void setDeliveryAddresses(Vector<Address> value) {
        this.deliveryAddresses=value;
    }

    private Vector<PaymentMethod> paymentMethod=new Vector<PaymentMethod>();

    public Vector<PaymentMethod> getPaymentMethod() {
        return this.paymentMethod;
    }

    public void setPaymentMethod(Vector<PaymentMethod> value) {
        this.paymentMethod=value;
    }

    private Vector<Order> orders=new Vector<Order>();

    public Vector<Order> getOrders() {
        return this.orders;
    }

    public void setOrders(Vector<Order> value) {
        this.orders=value;
    }

    private Vector<Shoppinglist> shoppinglists=new Vector<Shoppinglist>();

    public Vector<Shoppinglist> getShoppinglists() {
        return this.shoppinglists;
    }

    public void setShoppinglists(Vector<Shoppinglist> value) {
        this.shoppinglists=value;
    }

    /**
     * A null value means the attribute is absent. It is written with Long.toString and read back
     * with Long.parseLong, so it travels as plain decimal text.
     */
    private Long customerNumber;

    public Long getCustomerNumber() {
        return this.customerNumber;
    }

    public void setCustomerNumber(Long value) {
        this.customerNumber=value;
    }

    private Integer rebatePoints;

    public Integer getRebatePoints() {
        return this.rebatePoints;
    }

    public void setRebatePoints(Integer value) {
        this.rebatePoints=value;
    }

    private String userText;

    public String getUserText() {
        return this.userText;
    }

    public void setUserText(String value) {
        this.userText=value;
    }

    /**
     * Raw bytes, carried in the XML as Base64 text in the "warehouse" attribute.
     */
    private byte[] warehouse;

    public byte[] getWarehouse() {
        return this.warehouse;
    }

    public void setWarehouse(byte[] value) {
        this.warehouse=value;
    }

    /**
     * A null element gives null instead of an empty Account. This is how an absent optional child
     * element becomes a null field in the parent's loadFrom.
     */
    public static Account createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }

        Account result=new Account();
        result.loadFrom(soapObject);
        return result;
    }

    public Account() {

    }

    /**
     * Appends to the current vectors without clearing them, so calling it on an object that
     * already holds entries, or calling it twice, leaves both sets in place. Each scalar attribute
     * overwrites its field and becomes null when the attribute is missing.
     */
    public void loadFrom(org.kxml2.kdom.Element soapObject) {
        // When no such child exists, the lookup gives nothing and Address.createFrom passes the
        // null through, leaving invoiceAddress null.
        this.invoiceAddress=Address.createFrom(SoapUtil.getElement(soapObject, "urn:com/pelmeria/sync/xml/types", "invoiceAddress"));

        Vector<org.kxml2.kdom.Element> deliveryAddressesList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "deliveryAddresses");

        for(int deliveryAddressesIndex=0; deliveryAddressesIndex < deliveryAddressesList.size(); deliveryAddressesIndex++) {
            this.deliveryAddresses.addElement(Address.createFrom(deliveryAddressesList.get(deliveryAddressesIndex)));
        }

        Vector<org.kxml2.kdom.Element> paymentMethodList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "paymentMethod");

        for(int paymentMethodIndex=0; paymentMethodIndex < paymentMethodList.size(); paymentMethodIndex++) {
            this.paymentMethod.addElement(PaymentMethod.createFrom(paymentMethodList.get(paymentMethodIndex)));
        }

        Vector<org.kxml2.kdom.Element> ordersList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "orders");

        for(int ordersIndex=0; ordersIndex < ordersList.size(); ordersIndex++) {
            this.orders.addElement(Order.createFrom(ordersList.get(ordersIndex)));
        }

        Vector<org.kxml2.kdom.Element> shoppinglistsList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "shoppinglists");

        for(int shoppinglistsIndex=0; shoppinglistsIndex < shoppinglistsList.size(); shoppinglistsIndex++) {
            this.shoppinglists.addElement(Shoppinglist.createFrom(shoppinglistsList.get(shoppinglistsIndex)));
        }

        // Attributes are looked up in the empty namespace. Non-numeric text such as "12a" makes
        // parseLong throw NumberFormatException; the child objects appended above stay in the
        // vectors when that happens.
        String customerNumberSerialized=soapObject.getAttributeValue("", "customerNumber");
        this.customerNumber=(customerNumberSerialized == null)? null : Long.parseLong(customerNumberSerialized);

    String rebatePointsSerialized=soapObject.getAttributeValue("", "rebatePoints");
        this.rebatePoints=(rebatePointsSerialized == null)? null : Integer.parseInt(rebatePointsSerialized);

        this.userText=soapObject.getAttributeValue("", "userText");

        String warehouseSerialized=soapObject.getAttributeValue("", "warehouse");
        this.warehouse=(warehouseSerialized == null)? null : Base64.decode(warehouseSerialized);

    }

    /**
     * Adds child elements to out and sets attributes on it, but never removes anything already
     * there. Null scalars and empty vectors write nothing, so reading the element back restores
     * them as null and empty.
     */
    public void writeTo(org.kxml2.kdom.Element out) {
        if(this.invoiceAddress != null) {
            org.kxml2.kdom.Element invoiceAddressElement=out.createElement("urn:com/pelmeria/sync/xml/types", "invoiceAddress");
            this.invoiceAddress.writeTo(invoiceAddressElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, invoiceAddressElement);
        }

        // Each entry becomes its own sibling element with the same name, so a list of three
        // addresses gives three "deliveryAddresses" children.
        for(int deliveryAddressesIndex=0; deliveryAddressesIndex < this.deliveryAddresses.size(); deliveryAddressesIndex++) {
            org.kxml2.kdom.Element deliveryAddressesElement=out.createElement("urn:com/pelmeria/sync/xml/types", "deliveryAddresses");
            this.deliveryAddresses.get(deliveryAddressesIndex).writeTo(deliveryAddressesElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, deliveryAddressesElement);
        }

        for(int paymentMethodIndex=0; paymentMethodIndex < this.paymentMethod.size(); paymentMethodIndex++) {
            org.kxml2.kdom.Element paymentMethodElement=out.createElement("urn:com/pelmeria/sync/xml/types", "paymentMethod");
            this.paymentMethod.get(paymentMethodIndex).writeTo(paymentMethodElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, paymentMethodElement);
        }

        for(int ordersIndex=0; ordersIndex < this.orders.size(); ordersIndex++) {
            org.kxml2.kdom.Element ordersElement=out.createElement("urn:com/pelmeria/sync/xml/types", "orders");
            this.orders.get(ordersIndex).writeTo(ordersElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, ordersElement);
        }

        for(int shoppinglistsIndex=0; shoppinglistsIndex < this.shoppinglists.size(); shoppinglistsIndex++) {
            org.kxml2.kdom.Element shoppinglistsElement=out.createElement("urn:com/pelmeria/sync/xml/types", "shoppinglists");
            this.shoppinglists.get(shoppinglistsIndex).writeTo(shoppinglistsElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, shoppinglistsElement);
        }

        if(this.customerNumber != null) {
            out.setAttribute("", "customerNumber", this.customerNumber.toString());
        }

        if(this.rebatePoints != null) {
            out.setAttribute("", "rebatePoints", this.rebatePoints.toString());
        }

        if(this.userText != null) {
            out.setAttribute("", "userText", this.userText);
        }

        if(this.warehouse != null) {
            out.setAttribute("", "warehouse", Base64.encode(this.warehouse));
        }

    }

    /**
     * Copies by serializing into a fresh element and parsing that back, so every nested object and
     * vector in the copy is newly built. Only what writeTo emits survives the copy.
     */
    public Object clone() {
        org.kxml2.kdom.Element e=new org.kxml2.kdom.Element();
        writeTo(e);
        return createFrom(e);
    }
}
