/*
 * Holds a document's contents as one annotated byte array, returned by getBlob; it is
 * Java-serializable with a fixed serialVersionUID.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

import java.io.Serializable;

public class Document implements Serializable {
    private static final long serialVersionUID = 1L;

    @IFXSerializableField(lengthType = 2, position = 0, type = 16)
    private byte[] _blob;

    public byte[] getBlob() {
        return _blob;
    }
}
