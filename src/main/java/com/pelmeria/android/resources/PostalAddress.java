/*
 * Holds a postal address, converts it in both directions with the web-service PostalAddress type,
 * and serializes it to bytes for sync. On the way in, the service's flag list is folded into the
 * single undeliverable boolean; on the way out, that boolean is turned back into a flag list.
 * Neither conversion carries the postal address id, which is set only through its setter and
 * written only by dump. The annotation positions 0 to 8 follow the same field order that dump
 * writes.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.PostalAddressType;

import java.io.Serializable;
import java.util.Vector;

public class PostalAddress implements Serializable {
	private static final long serialVersionUID = 20120518L;
	@IFXSerializableField(position = 0, type = 0)
	private boolean _undeliverable;
	@IFXSerializableField(position = 1, type = 11)
	private String _street;
	@IFXSerializableField(position = 2, type = 11, optional = true)
	private String _streetNumber;
	@IFXSerializableField(position = 3, type = 11, optional = true)
	private String _poBox;
	@IFXSerializableField(position = 4, type = 11)
	private String _zip;
	@IFXSerializableField(position = 5, type = 11)
	private String _town;
	@IFXSerializableField(position = 6, type = 11, optional = true)
	private String _countryId;
	@IFXSerializableField(position = 7, lengthType = 0, type = 16, optional = true)
	private byte[] _warehouseId;
	@IFXSerializableField(position = 8, lengthType = 0, type = 16, optional = true)
	private byte[] _postalAddressId;

	public PostalAddress() {
	}

	/**
	 * Returns <code>true</code> if postal address is undeliverable.
	 * 
	 * @return <code>true</code> on undeliverable, <code>false</code> otherwise.
	 */
	public boolean isUndeliverable() {
		return _undeliverable;
	}

	public String getStreet() {
		return _street;
	}

	public String getStreetNumber() {
		return _streetNumber;
	}

	public String getPoBox() {
		return _poBox;
	}

	public String getZip() {
		return _zip;
	}

	public String getTown() {
		return _town;
	}

	public String getCountryId() {
		return _countryId;
	}

	public byte[] getWarehouseId() {
		return _warehouseId;
	}

	/**
	 * Returns the postal address id for the synchronized address.
	 * 
	 * @return postal address id, or <code>null</code> if not set.
	 */
	public byte[] getPostalAddressId() {
		return _postalAddressId;
	}

	/**
	 * Requires a non-null source with a non-null flag list, since the for-each loop dereferences
	 * it. With an empty list, undeliverable stays false. The postal address id stays null.
	 */
	public static PostalAddress fromSoapPostalAddress(
			com.pelmeria.android.webservice.types.PostalAddress postalAddress) {
		PostalAddress returnValue = new PostalAddress();
		returnValue._countryId = postalAddress.getCountryCode();
		returnValue._poBox = postalAddress.getPostOfficeBox();
		returnValue._street = postalAddress.getStreet();
		returnValue._streetNumber = postalAddress.getStreetNumber();
		returnValue._town = postalAddress.getTown();
		returnValue._zip = postalAddress.getZip();
		returnValue._warehouseId = postalAddress.getWarehouseId();
		// Only UNDELIVERABLE is accepted; any other flag throws IllegalStateException and the
		// whole conversion fails rather than dropping the unknown flag.
		for (PostalAddressType type : postalAddress.getFlags()) {
			switch (type) {
			case UNDELIVERABLE:
				returnValue._undeliverable = true;
				break;
			default:
				throw new IllegalStateException(
						"unsupported postal address type: " + type);
			}
		}
		return returnValue;
	}

	/**
	 * The postal address id is not copied, so it is lost in a round trip through this method and
	 * fromSoapPostalAddress.
	 */
	public com.pelmeria.android.webservice.types.PostalAddress toSoapPostalAddress() {
		com.pelmeria.android.webservice.types.PostalAddress returnValue = new com.pelmeria.android.webservice.types.PostalAddress();

		returnValue.setCountryCode(_countryId);
		returnValue.setPostOfficeBox(_poBox);
		returnValue.setStreet(_street);
		returnValue.setStreetNumber(_streetNumber);
		returnValue.setTown(_town);
		returnValue.setZip(_zip);
		returnValue.setWarehouseId(_warehouseId);

		// Capacity 1 because at most one flag is added. The flags are always set, even as an empty
		// vector when the address is deliverable.
		Vector<PostalAddressType> flags = new Vector<PostalAddressType>(1);
		if (_undeliverable) {
			flags.add(PostalAddressType.UNDELIVERABLE);
		}
		returnValue.setFlags(flags);
		return returnValue;
	}

	@Override
	public String toString() {
		// The postal address id is left out of this text.
		return "PostalAddress [_undeliverable=" + _undeliverable + ", _street="
				+ _street + ", _streetNumber=" + _streetNumber + ", _poBox="
				+ _poBox + ", _zip=" + _zip + ", _town=" + _town
				+ ", _countryId=" + _countryId + ", _warehouseId="
				+ IdUtil.byteArrayToHexString(_warehouseId) + "]";
	}

	public void setUndeliverable(boolean undeliverable) {
		_undeliverable = undeliverable;
	}

	public void setStreet(String street) {
		this._street = street;
	}

	public void setStreetNumber(String streetNumber) {
		this._streetNumber = streetNumber;
	}

	public void setPoBox(String poBox) {
		this._poBox = poBox;
	}

	public void setZip(String zip) {
		this._zip = zip;
	}

	public void setTown(String town) {
		this._town = town;
	}

	public void setCountryId(String countryId) {
		this._countryId = countryId;
	}

	public void setWarehouseId(byte[] warehouseId) {
		this._warehouseId = warehouseId;
	}

	public void setPostalAddressId(byte[] postalAddressId) {
		_postalAddressId = postalAddressId;
	}

	/**
	 * Returns the address as byte array.
	 * 
	 * @return the serialized address
	 */
	public byte[] dump() {
		// Writes the fields in a fixed order, so any reader must consume them in exactly this
		// sequence.
		SyncOutputStream dos = new SyncOutputStream();

		dos.writeBoolean(_undeliverable);
		// The third argument is true exactly for the fields the annotations mark optional: street
		// number, PO box and country id.
		dos.writeString(_street, FieldLength.ONE, false);
		dos.writeString(_streetNumber, FieldLength.ONE, true);
		dos.writeString(_poBox, FieldLength.ONE, true);
		dos.writeString(_zip, FieldLength.ONE, false);
		dos.writeString(_town, FieldLength.ONE, false);
		dos.writeString(_countryId, FieldLength.ONE, true);
		// Each byte array is written as a presence flag, then a one-byte length, then the bytes.
		// For example, a 16-byte id gives true, length 16, then its 16 bytes; a null id gives only
		// false.
		if (_warehouseId != null) {
			dos.writeBoolean(true);
			dos.writeByte((byte) _warehouseId.length);
			dos.writeByteArray(_warehouseId);
		} else {
			dos.writeBoolean(false);
		}
		// Uses the same layout as the warehouse id and always follows it, so a reader that skips
		// the warehouse block still reaches this one.
		if (_postalAddressId != null) {
			dos.writeBoolean(true);
			dos.writeByte((byte) _postalAddressId.length);
			dos.writeByteArray(_postalAddressId);
		} else {
			dos.writeBoolean(false);
		}
		return dos.getBuffer();
	}
}
