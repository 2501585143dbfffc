/*
 * Wraps one annotated byte array, returned by getData; no method here assigns it.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class Data {
    @IFXSerializableField(lengthType = 2, position = 0, type = 16)
    private byte[] _data;

    public byte[] getData() {
        return _data;
    }
}
