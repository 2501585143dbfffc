/*
 * Extends Address with three optional annotated strings, entrance code, floor and other
 * instructions, numbered at positions 3 to 5. Each has a getter and a setter, the floor setter
 * being named seFloor, and toString adds the three values to Address's own text. No setter checks
 * length or content, so any string, null included, is stored as given.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

public class LSAddress extends Address {
    public static final int OTHER_INSTRUCTIONS_MAX_LENGTH = 34;

    @IFXSerializableField(optional = true, position = 3, type = 12)
    private String _entranceCode;
    @IFXSerializableField(optional = true, position = 4, type = 12)
    private String _floor;
    @IFXSerializableField(optional = true, position = 5, type = 12)
    private String _otherInstructions;

    public String getEntranceCode() {
        return _entranceCode;
    }

    public String getFloor() {
        return _floor;
    }

    public String getOtherInstructions() {
        return _otherInstructions;
    }

    @Override
    public String toString() {
        // Starts from Address.toString and adds the three fields after a line break with two
        // spaces of indent, so the parent's text comes first unchanged.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(",\n  entranceCode=").append(_entranceCode);
        sb.append(", floor=").append(_floor);
        sb.append(", otherInstructions=").append(_otherInstructions);
        return sb.toString();
    }

    /**
     * Sets the entranceCode of the address
     * @param entranceCode
     *          entranceCode
     */
    public void setEntranceCode(String entranceCode) {
        this._entranceCode = entranceCode;
    }

    /**
     * Sets the floor of the address
     * @param floor
     *          floor
     */
    public void seFloor(String floor) {
        // This is the only setter for _floor, reached as seFloor; there is no setFloor method
        // here.
        this._floor = floor;
    }

    /**
     * Sets the otherInstructions of the address
     * @param otherInstructions
     *          otherInstructions
     */
    public void setOtherInstructions(String otherInstructions) {
        this._otherInstructions = otherInstructions;
    }
}
