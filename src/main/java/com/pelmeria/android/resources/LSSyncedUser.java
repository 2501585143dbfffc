/*
 * Extends SyncedUser with an optional _cumulus string, which reset clears, toString appends and
 * dump writes after the parent's bytes.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

public class LSSyncedUser extends SyncedUser {
    @IFXSerializableField(optional = true, position = 17, type = 12)
    private String _cumulus;

    public String getCumulus() {
        return _cumulus;
    }

    @Override
    public void reset() {
        // The parent is reset first, then _cumulus is cleared as well, so no value from before
        // survives.
        super.reset();
        _cumulus = null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", cumulus=").append(_cumulus);
        return sb.toString();
    }

    @Override
    public byte[] dump() {
        // The parent's bytes are copied in first, so _cumulus is added at the end of the parent's
        // layout, after a presence flag.
        byte[] syncedUserData = super.dump();
        SyncOutputStream baos = new SyncOutputStream();
        baos.writeByteArray(syncedUserData);

        // Null and empty strings both yield only a false flag; e.g. "" writes false, while "12"
        // writes true and then the string with a two-width length field.
        if (_cumulus != null && !_cumulus.equals("")) {
            baos.writeBoolean(true);
            baos.writeString(_cumulus, FieldLength.TWO, false);
        } else baos.writeBoolean(false);

        return baos.getBuffer();
    }

    /**
     * sets the cumulus value
     *
     * @param cumulus
     *          string with cumulus value
     */
    public void setCumulus(String cumulus) {
        this._cumulus = cumulus;
    }
}
