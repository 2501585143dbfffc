/*
 * One entry of a documents action: a required int document id plus an optional name and an
 * optional size. Its hash and text forms cover all three fields, so two entries differing only in
 * size hash through different inputs.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.io.Serializable;

public class DocumentsActionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 6)
    private int _documentId;
    @IFXSerializableField(position = 1, type = 11, optional = true)
    private String _name;
    /**
     * Declared as Integer rather than int so that an absent optional size stays null instead of
     * becoming 0.
     */
    @IFXSerializableField(position = 2, type = 6, optional = true)
    private Integer _size;

    /** @return documentId. */
    public int getDocumentId() {
        return _documentId;
    }

    /** @return name. */
    public String getName() {
        return _name;
    }

    /** @return size. */
    public Integer getSize() {
        return _size;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        // Combines all three fields in declaration order through HashCodeUtil, starting from 23.
        int hashCode = 23;
        hashCode = HashCodeUtil.hash(hashCode, _documentId);
        hashCode = HashCodeUtil.hash(hashCode, _name);
        hashCode = HashCodeUtil.hash(hashCode, _size);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        // An absent name or size prints as null.
        StringBuilder result = new StringBuilder();
        result.append("DocumentItem: documentId=").append(_documentId);
        result.append(", name=").append(_name);
        result.append(", size=").append(_size);
        return result.toString();
    }

    public void setDocumentId(int documentId) {
        _documentId = documentId;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setSize(Integer size) {
        _size = size;
    }
}
