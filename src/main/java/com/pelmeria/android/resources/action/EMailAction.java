/*
 * Action of type EMAIL_ACTION holding a single required e-mail address string, read through
 * getEmailAddress() and written through setAddress().
 */
package com.pelmeria.android.resources.action;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

public class EMailAction extends Action {

    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 0, type = 11)
    private String _address;

    /** @return e-mail address. */
    public String getEmailAddress() {
        return _address;
    }

    /** @see Object#hashCode() */
    public int hashCode() {
        // Seeds 23 and folds in the address, so actions with the same address get the same hash.
        int hashCode = 23;
        hashCode = HashCodeUtil.hash(hashCode, _address);
        return hashCode;
    }

    /** @see Object#toString() */
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Prints null when no address has been set.
        result.append("EMailAction: address=").append(_address);
        return result.toString();
    }

    public void setAddress(String address) {
        this._address = address;
    }

    /** @see Action#getType(). */
    public int getType() {
        return EMAIL_ACTION;
    }
}
