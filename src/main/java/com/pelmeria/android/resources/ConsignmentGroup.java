/*
 * Holds a byte-array id, a name and an array of Consignment objects, each marked with
 * IFXSerializableField; no method here assigns them, and the class only hands them back through
 * getters and a toString for logging.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.util.Arrays;

public class ConsignmentGroup {

    @IFXSerializableField(position = 0, type = 16)
    private byte[] _id;
    @IFXSerializableField(position = 1, type = 11)
    private String _name;
    @IFXSerializableField(lengthType = 0, position = 2, type = 20)
    private Consignment[] _consignments = new Consignment[0];

    public byte[] getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public Consignment[] getConsignments() {
        return _consignments;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("ConsignmentGroup [");
        sb.append("_id=").append(IdUtil.byteArrayToBase64(_id));
        sb.append(", _name=").append(_name);
        sb.append(", _consignments=").append(Arrays.toString(_consignments));
        sb.append("]");
        return sb.toString();
    }
}
