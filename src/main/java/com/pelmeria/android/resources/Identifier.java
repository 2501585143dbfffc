/*
 * Wraps one annotated byte-array id; the constructor stores the given array and getBytes returns
 * that same reference.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class Identifier {

    @IFXSerializableField(position = 0, type = 16)
    private byte[] _id;

    public Identifier(byte[] id) {
        _id = id;
    }

    public byte[] getBytes() {
        return _id;
    }
}
