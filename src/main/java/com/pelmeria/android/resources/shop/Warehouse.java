package com.pelmeria.android.resources.shop;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

/** The warehouse. */
public class Warehouse {

    //
    // Fields
    //

    /** <p>The warehouse id.</p> */
    @IFXSerializableField(type = 16, position = 0)
    private byte[] _id;

    /** <p>The name of the warehouse.</p> */
    @IFXSerializableField(type = 11, optional = true, position = 1)
    private String _name;


    //
    // Getters
    //

    /**
     * <p>The warehouse id.</p>
     *
     * @return byte[]
     */
    public byte[] getId() {
        // Returns the stored array itself, so edits to it change this warehouse's id.
        return _id;
    }

    /**
     * <p>The name of the warehouse.</p>
     *
     * @return String - May be null.
     */
    public String getName() {
        return _name;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Warehouse: id=");
        // The id bytes are rendered through IdUtil rather than printed as an array reference.
        sb.append(IdUtil.byteArrayToHexString(_id));
        sb.append(", name=");
        sb.append(_name);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setId(final byte[] id) {
        _id = id;
    }

    public void setName(final String name) {
        // Null is allowed; the name is optional in serialization.
        _name = name;
    }

}
