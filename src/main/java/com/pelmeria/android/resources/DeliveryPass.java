/*
 * Carries a required description, four optional strings and an optional image, each as an
 * annotated field with a getter and setter. dump writes all six fields through a SyncOutputStream
 * in their annotated position order, 0 to 5, and returns the collected bytes. toString gives a
 * one-line text form for logging.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

public class DeliveryPass {
    @IFXSerializableField(position = 0, type = 11)
    protected String _description;
    @IFXSerializableField(optional = true, position = 1, type = 11)
    protected String _expirationDescription;
    @IFXSerializableField(optional = true, position = 2, type = 11)
    protected String _savingsDescription;
    @IFXSerializableField(optional = true, position = 3, type = 11)
    protected String _savingsAmount;
    @IFXSerializableField(optional = true, position = 4, type = 11)
    protected String _infoUrl;
    @IFXSerializableField(lengthType = 2, optional = true, position = 5, type = 16)
    protected byte[] _image;

    public String getDescription() {
        return _description;
    }

    public String getExpirationDescription() {
        return _expirationDescription;
    }

    public String getSavingsDescription() {
        return _savingsDescription;
    }

    public String getSavingsAmount() {
        return _savingsAmount;
    }

    public String getInfoUrl() {
        return _infoUrl;
    }

    public byte[] getImage() {
        return _image;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public void setExpirationDescription(String expirationDescription) {
        _expirationDescription = expirationDescription;
    }

    public void setSavingsDescription(String savingsDescription) {
        _savingsDescription = savingsDescription;
    }

    public void setSavingsAmount(String savingsAmount) {
        _savingsAmount = savingsAmount;
    }

    public void setInfoUrl(String infoUrl) {
        _infoUrl = infoUrl;
    }

    public void setImage(byte[] image) {
        _image = image;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("DeliveryPass [");
        sb.append("description=").append(_description);
        sb.append(", expirationDescription=").append(_expirationDescription);
        sb.append(", savingsDescription=").append(_savingsDescription);
        sb.append(", savingsAmount=").append(_savingsAmount);
        sb.append(", infoUrl=").append(_infoUrl);
        // Appending the byte array prints Java's default array text, type and hash code, not its
        // contents, or "null" when unset.
        sb.append(", image=").append(_image);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns the byte stream representation of this DeliveryPass dump
     *
     * @return a byte stream representing this object
     */
    public byte[] dump() {
        // The write calls follow the annotated positions 0 to 5 one by one, so reordering them
        // changes the byte layout dump produces.
        SyncOutputStream outputStream = new SyncOutputStream();
        // description
        outputStream.writeString(_description, FieldLength.ONE, false);
        // This and the next three strings use a one-width length field (FieldLength.ONE) and the
        // optional flag true, as their annotations mark them optional.
        outputStream.writeString(_expirationDescription, FieldLength.ONE, true);
        outputStream.writeString(_savingsDescription, FieldLength.ONE, true);
        outputStream.writeString(_savingsAmount, FieldLength.ONE, true);
        outputStream.writeString(_infoUrl, FieldLength.ONE, true);
        // The image goes through writeBlob with the optional flag set; unlike the strings, no
        // FieldLength is passed for it.
        outputStream.writeBlob(_image, true);
        return outputStream.getBuffer();
    }
}
