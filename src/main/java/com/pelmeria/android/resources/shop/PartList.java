package com.pelmeria.android.resources.shop;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.IdUtil;

import java.util.Arrays;

/** A named list of article ids. */
public class PartList {

    //
    // Fields
    //

    /** <p>The id of the part list.</p> */
    @IFXSerializableField(type = 16, position = 0)
    private byte[] _id;

    /** <p>The name of the part list.</p> */
    @IFXSerializableField(type = 11, position = 1)
    private String _name;

    /** <p>The ids of the articles in the part list.</p> */
    @IFXSerializableField(type = 17, position = 2)
    private int[] _articleIds;


    //
    // Getters
    //

    /**
     * <p>The id of the part list.</p>
     *
     * @return byte[]
     */
    public byte[] getId() {
        // Returns the stored array itself, so changing its bytes changes this part list's id.
        return _id;
    }

    /**
     * <p>The name of the part list.</p>
     *
     * @return String
     */
    public String getName() {
        return _name;
    }

    /**
     * <p>The ids of the articles in the part list.</p>
     *
     * @return int[]
     */
    public int[] getArticleIds() {
        // Returns the stored array itself, not a copy; callers that edit it edit this list.
        return _articleIds;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("PartList: id=");
        sb.append(IdUtil.byteArrayToHexString(_id));
        sb.append(", name=");
        sb.append(_name);
        sb.append(", articleIds=");
        // Arrays.toString gives text such as [4, 7, 9], or null when no ids are set.
        sb.append(Arrays.toString(_articleIds));
        return sb.toString();
    }

    //
    // Setters
    //

    public void setId(final byte[] id) {
        _id = id;
    }

    public void setName(final String name) {
        _name = name;
    }

    public void setArticleIds(final int[] articleIds) {
        // Stores the caller's array without copying it.
        _articleIds = articleIds;
    }

}
