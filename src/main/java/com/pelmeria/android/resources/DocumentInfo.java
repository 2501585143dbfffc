/*
 * Describes a document by optional name and size and the article ids linked to it, plus an
 * unannotated id and timestamp. addArticleId and removeArticleId rebuild the id array as a new
 * array each time instead of editing it in place. dump writes the three annotated fields through a
 * SyncOutputStream in position order 0 to 2, while _id and _timestamp are left out of it. toString
 * shows only name and size.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

import java.io.Serializable;

/**
 * Class with information about a document.
 */
public class DocumentInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @IFXSerializableField(optional = true, position = 0, type = 11)
    private String _name;
    @IFXSerializableField(optional = true, position = 1, type = 6)
    private Integer _size;
    @IFXSerializableField(position = 2, type = 17)
    private int[] _articleIds;

    /**
     * Not annotated and never written by dump; _id comes from the three-argument constructor or
     * setId, _timestamp only from setTimestamp.
     */
    private int _id;
    private Long _timestamp;

    public DocumentInfo() {}

    /**
     * size is autoboxed into the Integer field; _articleIds stays null until addArticleId is
     * called.
     */
    public DocumentInfo(String name, int size) {
        _name = name;
        _size = size;
    }

    public DocumentInfo(int id, String name, int size) {
        _id = id;
        _name = name;
        _size = size;
    }

    /**
     * Article Ids linked to document
     * @return article id array
     */
    public int[] getArticleIds() {
        return _articleIds;
    }

    /**
     * Appends articleId only when it is not already present; e.g. [3, 7] plus 7 stays [3, 7], plus
     * 9 becomes [3, 7, 9], and a null array becomes [9].
     */
    public void addArticleId(int articleId) {
        if(_articleIds != null) {
            boolean isPresent = false;
            int size = _articleIds.length;
            for(int i = 0; i < size; i++) {
                if(_articleIds[i] == articleId) {
                    isPresent = true;
                    break;
                }
            }
            if(!isPresent) {
                // Java arrays cannot grow, so an array one longer is made, the old ids copied in,
                // and the new id placed last.
                int[] backUpArray = new int[size + 1];
                System.arraycopy(_articleIds, 0, backUpArray, 0, size);
                backUpArray[size] = articleId;
                _articleIds = backUpArray;
            }
        } else {
            _articleIds = new int[]{articleId};
        }
    }

    /**
     * Drops every copy of articleId in one pass, keeping order; e.g. [4, 9, 4] minus 4 gives [9].
     * Null or empty arrays are left untouched, and an id not present yields an equal new array.
     */
    public void removeArticleId(int articleId) {
        if(_articleIds != null && _articleIds.length > 0) {
            int size = _articleIds.length;
            int[] tempArray = new int[size];
            int j = 0;
            for(int i = 0; i < size; i++) {
                if (_articleIds[i] != articleId) {
                    tempArray[j] = _articleIds[i];
                    j++;
                }
            }

            // j counts the ids kept, so the result is cut to exactly that length with no zero
            // slots left over from tempArray.
            _articleIds = new int[j];
            System.arraycopy(tempArray, 0, _articleIds, 0, j);
        }
    }

    public int getId() {
        return _id;
    }

    public void setId(int id) {
        _id = id;
    }

    /**
     * Document name
     * @return string with document name
     */
    public String getName() {
        return _name;
    }

    /**
     * Document size
     * @return size of the document
     */
    public Integer getSize() {
        return _size;
    }


    public Long getTimestamp() {
        return _timestamp;
    }

    public void setTimestamp(Long timestamp) {
        _timestamp = timestamp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DocumentInfo: ");
        sb.append("name=").append(_name);
        sb.append(", size=").append(_size);
        return sb.toString();
    }

    /**
     * Returns the byte stream representation of this DocumentInfo dump
     *
     * @return a byte stream representing this object
     */
    public byte[] dump() {
        SyncOutputStream outputStream = new SyncOutputStream();
        // Name and size go out with the optional flag true, matching their optional annotations;
        // the id array uses false, as its annotation is not optional.
        outputStream.writeString(_name, FieldLength.ONE, true);
        outputStream.writeInt(_size, true);
        outputStream.writeIntArray(_articleIds, FieldLength.ONE, false);
        return outputStream.getBuffer();
    }
}
