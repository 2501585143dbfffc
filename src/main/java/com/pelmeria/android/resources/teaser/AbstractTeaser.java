package com.pelmeria.android.resources.teaser;

import com.pelmeria.android.ifxcore.annotations.IFXPolymorphicObject;
import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

import java.io.Serializable;

/** Abstract teaser definition. */
@IFXPolymorphicObject(classes = { ArticleTeaser.class, DepartmentTeaser.class, Teaser.class, URLTeaser.class })
public abstract class AbstractTeaser implements Serializable {

    //
    // Constants
    //

    private static final long serialVersionUID = 20120125L;


    //
    // Fields
    //

    /** <p>The text of the teaser.</p> */
    @IFXSerializableField(type = 11, position = 0)
    private String _name;

    /** <p>The image id.</p> */
    @IFXSerializableField(type = 6, position = 1)
    private int _imageId;


    //
    // Getters
    //

    /**
     * <p>The text of the teaser.</p>
     *
     * @return String
     */
    public String getName() {
        return _name;
    }

    /**
     * <p>The image id.</p>
     *
     * @return int
     */
    public int getImageId() {
        return _imageId;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        // Gives the text Teaser: name=<name>, mageId=<imageId>.
        final StringBuilder sb = new StringBuilder();
        sb.append("Teaser: name=");
        sb.append(_name);
        sb.append(", mageId=");
        sb.append(_imageId);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setName(final String name) {
        // Name and image id hold positions 0 and 1. ArticleTeaser, DepartmentTeaser and URLTeaser
        // put their own field at position 2.
        _name = name;
    }

    // The image id is required, not optional.
    public void setImageId(final int imageId) {
        _imageId = imageId;
    }

}
