/*
 * Maps an address entry to and from a kxml2 element: repeated field and flags children, optional
 * person, postalAddress and syncStamp children, and a Base64 "id" attribute. Each nested value is
 * converted by its own type's createFrom and writeTo on the child element. clone reuses the same
 * two paths through a scratch element.
 */
package com.pelmeria.android.webservice.types;

import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;

public class Address extends SoapObject implements Cloneable {

    private static final long serialVersionUID=1L;

    /**
     * Each entry is a Field read and written by Field's own methods; the Vector is returned live
     * by the getter and must not be null.
     */
    private Vector<Field> field=new Vector<Field>();

    public Vector<Field> getField() {
        return this.field;
    }

    public void setField(Vector<Field> value) {
        this.field=value;
    }

    private Person person;

    public Person getPerson() {
        return this.person;
    }

    public void setPerson(Person value) {
        this.person=value;
    }

    private PostalAddress postalAddress;

    public PostalAddress getPostalAddress() {
        return this.postalAddress;
    }

    public void setPostalAddress(PostalAddress value) {
        this.postalAddress=value;
    }

    private Vector<AddressType> flags=new Vector<AddressType>();

    public Vector<AddressType> getFlags() {
        return this.flags;
    }

    public void setFlags(Vector<AddressType> value) {
        this.flags=value;
    }

    private SyncStamp syncStamp;

    public SyncStamp getSyncStamp() {
        return this.syncStamp;
    }

    public void setSyncStamp(SyncStamp value) {
        this.syncStamp=value;
    }

    /**
     * Raw identifier bytes, stored as Base64 text in the unqualified "id" attribute.
     */
    private byte[] id;

    public byte[] getId() {
        return this.id;
    }

    public void setId(byte[] value) {
        this.id=value;
    }

    /**
     * Returns null for a null element, which lets Account and others map a missing child straight
     * to a null reference.
     */
    public static Address createFrom(org.kxml2.kdom.Element soapObject) {
        if(soapObject == null) {
            return null;
        }

        Address result=new Address();
        result.loadFrom(soapObject);
        return result;
    }

    public Address() {

    }

    /**
     * Appends to the field and flags vectors without clearing them. The single-valued children and
     * the id are replaced, and each becomes null when it is absent.
     */
    public void loadFrom(org.kxml2.kdom.Element soapObject) {
        Vector<org.kxml2.kdom.Element> fieldList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "field");

        for(int fieldIndex=0; fieldIndex < fieldList.size(); fieldIndex++) {
            this.field.addElement(Field.createFrom(fieldList.get(fieldIndex)));
        }

        this.person=Person.createFrom(SoapUtil.getElement(soapObject, "urn:com/pelmeria/sync/xml/types", "person"));

        this.postalAddress=PostalAddress.createFrom(SoapUtil.getElement(soapObject, "urn:com/pelmeria/sync/xml/types", "postalAddress"));

        Vector<org.kxml2.kdom.Element> flagsList=SoapUtil.getElements(soapObject, "urn:com/pelmeria/sync/xml/types", "flags");

        // Each flags child becomes an AddressType by exact constant name, so text that names no
        // constant makes valueOf throw IllegalArgumentException.
        for(int flagsIndex=0; flagsIndex < flagsList.size(); flagsIndex++) {
            this.flags.addElement(AddressType.createFrom(flagsList.get(flagsIndex)));
        }

        this.syncStamp=SyncStamp.createFrom(SoapUtil.getElement(soapObject, "urn:com/pelmeria/sync/xml/types", "syncStamp"));

        String idSerialized=soapObject.getAttributeValue("", "id");
        this.id=(idSerialized == null)? null : Base64.decode(idSerialized);

    }

    /**
     * Nothing is written for null members or empty vectors, so an Address with only an id produces
     * an element with just that attribute.
     */
    public void writeTo(org.kxml2.kdom.Element out) {
        for(int fieldIndex=0; fieldIndex < this.field.size(); fieldIndex++) {
            org.kxml2.kdom.Element fieldElement=out.createElement("urn:com/pelmeria/sync/xml/types", "field");
            this.field.get(fieldIndex).writeTo(fieldElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, fieldElement);
        }

        if(this.person != null) {
            org.kxml2.kdom.Element personElement=out.createElement("urn:com/pelmeria/sync/xml/types", "person");
            this.person.writeTo(personElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, personElement);
        }

        if(this.postalAddress != null) {
            org.kxml2.kdom.Element postalAddressElement=out.createElement("urn:com/pelmeria/sync/xml/types", "postalAddress");
            this.postalAddress.writeTo(postalAddressElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, postalAddressElement);
        }

        for(int flagsIndex=0; flagsIndex < this.flags.size(); flagsIndex++) {
            org.kxml2.kdom.Element flagsElement=out.createElement("urn:com/pelmeria/sync/xml/types", "flags");
            this.flags.get(flagsIndex).writeTo(flagsElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, flagsElement);
        }

        if(this.syncStamp != null) {
            org.kxml2.kdom.Element syncStampElement=out.createElement("urn:com/pelmeria/sync/xml/types", "syncStamp");
            this.syncStamp.writeTo(syncStampElement);
            out.addChild(org.kxml2.kdom.Element.ELEMENT, syncStampElement);
        }

        if(this.id != null) {
            out.setAttribute("", "id", Base64.encode(this.id));
        }

    }

    /**
     * Deep copy by round trip: writeTo into a new element, then createFrom on it.
     */
    public Object clone() {
        org.kxml2.kdom.Element e=new org.kxml2.kdom.Element();
        writeTo(e);
        return createFrom(e);
    }
}
