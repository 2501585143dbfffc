/*
 * Action of type INFORMATION_ACTION that refers to an information item by its int identifier, its
 * one serialized field.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class InformationAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 6)
    private int _informationId;

    /** @return identifier. */
    public int getInformationId() {
        return _informationId;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        // Seeds 23 and folds in the identifier through HashCodeUtil.
        int hashCode = 23;
        hashCode = HashCodeUtil.hash(hashCode, _informationId);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // An unset identifier prints as 0, the int default.
        result.append("InformationAction: identifier=").append(_informationId);
        return result.toString();
    }

    public void setInformationId(int informationId) {
        _informationId = informationId;
    }

    /** @see Action#getType(). */
    public int getType() {
        return INFORMATION_ACTION;
    }
}
