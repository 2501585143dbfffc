/*
 * Action of type TELEPHONE_ACTION holding a single required telephone number, stored as a string.
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class TelephoneAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 11)
    private String _number;

    /** @return telephone number. */
    public String getNumber() {
        return _number;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        int hashCode = 23;
        // Seeds 23 and folds in the number, so actions with the same number get the same hash.
        hashCode = HashCodeUtil.hash(hashCode, _number);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Prints null when no number has been set.
        result.append("TelephoneAction: number=").append(_number);
        return result.toString();
    }

    public void setNumber(String number) {
        this._number = number;
    }

    /** @see Action#getType(). */
    public int getType() {
        return TELEPHONE_ACTION;
    }
}
