/*
 * Holds a consignment with an id, a name and an optional delivery-address id. It can print the ids
 * in Base64 and write a binary dump in which each id is prefixed by its length.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.IdUtil;

public class Consignment {

    @IFXSerializableField(position = 0, type = 16)
    private byte[] _id;

    @IFXSerializableField(position = 1, type = 11)
    private String _name;

    @IFXSerializableField(optional = true, position = 2, type = 16)
    private byte[] _deliveryAddressId;

    public byte[] getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public byte[] getDeliveryAddressId() {
        return _deliveryAddressId;
    }

    @Override
    public String toString() {
        return "Consignment [_id=" + IdUtil.byteArrayToBase64(_id) + ", _name=" + _name + ", _deliveryAddressId="
                + IdUtil.byteArrayToBase64(_deliveryAddressId) + "]";
    }

    public void setId(byte[] id) {
        _id = id;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setDeliveryAddressId(byte[] deliveryAddressId) {
        _deliveryAddressId = deliveryAddressId;
    }

    /**
     * Writes the id with a one-byte length, the name with a one-byte length field, then the
     * delivery-address id with its length. The delivery-address id is dereferenced here, so it
     * must be set before dumping. Lengths above 255 would be truncated by the byte cast.
     */
    public byte[] dump() {
        SyncOutputStream out = new SyncOutputStream();
        out.writeByte((byte) _id.length);
        out.writeByteArray(_id);
        out.writeString(_name, FieldLength.ONE, false);
        out.writeByte((byte) _deliveryAddressId.length);
        out.writeByteArray(_deliveryAddressId, false);
        return out.getBuffer();
    }
}
