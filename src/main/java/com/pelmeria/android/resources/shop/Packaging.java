package com.pelmeria.android.resources.shop;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

/** A packaging unit. */
public class Packaging {

    //
    // Fields
    //

    /** <p>The name of the packaging unit.</p> */
    @IFXSerializableField(type = 11, position = 0)
    private String _name;

    /** <p>The icon id.</p> */
    @IFXSerializableField(type = 6, optional = true, position = 1)
    private Integer _iconId;


    //
    // Getters
    //

    /**
     * <p>The name of the packaging unit.</p>
     *
     * @return String
     */
    public String getName() {
        return _name;
    }

    /**
     * <p>The icon id.</p>
     *
     * @return Integer - May be null.
     */
    public Integer getIconId() {
        return _iconId;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        // Unlike the other shop types, this output has no class prefix.
        final StringBuilder sb = new StringBuilder();
        sb.append("name=");
        sb.append(_name);
        sb.append(", iconId=");
        // A missing icon id is appended as the text null.
        sb.append(_iconId);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setName(final String name) {
        _name = name;
    }

    /**
     * Null is allowed and means no icon; the field is optional in serialization, unlike the name.
     */
    public void setIconId(final Integer iconId) {
        _iconId = iconId;
    }

}
