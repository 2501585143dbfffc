/*
 * Action of type DOCUMENTS_ACTION carrying an array of DocumentsActionItem entries, each with its
 * own document id, name and size.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

import java.util.Arrays;

public class DocumentsAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 20, lengthType = 0)
    private DocumentsActionItem[] _items;

    /** @return documents. */
    public DocumentsActionItem[] getDocumentItems() {
        return _items;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        int hashCode = 23;
        // Seeds 23 and folds in the items array through HashCodeUtil.
        hashCode = HashCodeUtil.hash(hashCode, _items);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Arrays.toString renders each item through its own toString(), or prints null when no
        // items are set.
        result.append("DocumentsAction: documentItems=").append(Arrays.toString(_items));
        return result.toString();
    }

    public void setItems(DocumentsActionItem[] items) {
        _items = items;
    }

    /** @see Action#getType() */
    public int getType() {
        return DOCUMENTS_ACTION;
    }
}
