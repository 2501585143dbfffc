/*
 * Extends Department with one annotated boolean, _isPromotion, at position 10 after the parent's
 * positions 0 to 9. It has a getter and setter, and toString appends it in a bracketed "retailer
 * fields" part after Department's text.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class LSDepartment extends Department {
    private static final long serialVersionUID = 1L;

    @IFXSerializableField(position = 10, type = 0)
    private boolean _isPromotion;

    public boolean isPromotion() {
        return _isPromotion;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", retailer fields: [");
        sb.append("isPromotion=").append(_isPromotion).append("]");
        return sb.toString();
    }

    /**
     * Sets the value of the isPromotion variable
     *
     * @param isPromotion
     *          a boolean with the isPromotion value.
     */
    public void setIsPromotion(boolean isPromotion) {
        this._isPromotion = isPromotion;
    }
}
