/*
 * Holds an address made of an optional person, an optional postal address and a read-only flag. It
 * converts to and from the web-service address type and writes a binary dump. The annotations give
 * each serialized field a position and type, while the id travels only through the web-service
 * conversion and is not part of the annotated fields or of the dump.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.person.JuristicPerson;
import com.pelmeria.android.resources.person.Person;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.types.AddressType;

import java.util.Vector;

public class Address {

    @IFXSerializableField(position = 0, type = 0)
	private boolean _readOnly;

	@IFXSerializableField(optional = true, position = 1, type = 19)
	private Person _person;

	@IFXSerializableField(optional = true, position = 2, type = 19)
	private PostalAddress _postalAddress;

	/**
	 * Not annotated, so it is absent from the annotated layout and from dump; it is set from or
	 * copied to the web-service type.
	 */
	private byte[] _id;

    public byte[] getId() {
        return _id;
    }

    public void setId(byte[] id) {
        _id = id;
    }

	public Person getPerson() {
		return _person;
	}

	public void setPerson(Person person) {
		_person = person;
	}

	public PostalAddress getPostalAddress() {
		return _postalAddress;
	}

	public void setPostalAddress(PostalAddress postalAddress) {
		_postalAddress = postalAddress;
	}

	public boolean isReadOnly() {
		return _readOnly;
	}

	public boolean isCompanyAddress() {
		return _person != null && _person instanceof JuristicPerson;
	}

	@Override
	public String toString() {
		return "Address [_readOnly=" + _readOnly + ", _person=" + _person
				+ ", _postalAddress=" + _postalAddress + "]";
	}

	public String toByteString() {
		StringBuilder buf = new StringBuilder();

        return buf.toString();	}

    /**
     * Returns the hex form of the string's platform-default-charset bytes, or null for null input.
     */
    protected String getHexString(String s) {
        return (s != null) ? IdUtil.byteArrayToHexString(s
                .getBytes()) : null;
    }

    /**
     * The person and postal address are replaced only when present in the source, so absent parts
     * keep their current values. The read-only flag is only ever set to true here, never cleared.
     */
    public void fromSoapAddress(com.pelmeria.android.webservice.types.Address address) {
		_id = address.getId();
		if (address.getPerson() != null) {
			_person = Person.fromSoapPerson(address.getPerson());
		}
		if (address.getPostalAddress() != null) {
			_postalAddress = PostalAddress.fromSoapPostalAddress(address
					.getPostalAddress());
		}
		for (AddressType flag : address.getFlags()) {
			switch (flag) {
			case READONLY:
				_readOnly = true;
				break;
			}
		}
	}

	public com.pelmeria.android.webservice.types.Address toSoapAddress() {
		com.pelmeria.android.webservice.types.Address
		address = new com.pelmeria.android.webservice.types.Address();
		address.setId(_id);
		if (_person != null) {
			address.setPerson(_person.toSoapPerson());
		}
		if (_postalAddress != null) {
			address.setPostalAddress(_postalAddress.toSoapPostalAddress());
		}
		// The flags vector is empty unless the address is read-only.
		Vector<AddressType> flags = new Vector<AddressType>(1);
        if (_readOnly) {
            flags.add(AddressType.READONLY);
        }
		address.setFlags(flags);
		return address;
	}

    public void setReadOnly(boolean readOnly) {
        _readOnly = readOnly;
    }

    /**
     * Writes the read-only flag, then for the person and then the postal address a presence
     * boolean followed by the nested dump when present. A reader must take the fields in this same
     * order.
     */
    public byte[] dump() {
        SyncOutputStream out = new SyncOutputStream();
        out.writeBoolean(_readOnly);
        if (_person != null) {
            out.writeBoolean(true);
            out.writeByteArray(_person.dump());
        } else {
            out.writeBoolean(false);
        }
        if (_postalAddress != null) {
            out.writeBoolean(true);
            out.writeByteArray(_postalAddress.dump());
        } else {
            out.writeBoolean(false);
        }
        return out.getBuffer();
    }
}
