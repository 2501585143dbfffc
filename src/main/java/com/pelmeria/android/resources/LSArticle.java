package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

/**
 * Article with retailer fields appended at positions 13 to 16 after the inherited layout.
 */
public class LSArticle extends Article {
    private static final long serialVersionUID = 5312227037945013504L;

    @IFXSerializableField(position = 13, type = 12)
    private String _externalId;
    @IFXSerializableField(position = 14, type = 0)
    private boolean _isMigros;
    @IFXSerializableField(position = 15, type = 0)
    private boolean _isMorningDeliverable;
    /**
     * Stored as a short on the wire and widened to Integer by getTemperature, so values stay
     * within the short range.
     */
    @IFXSerializableField(position = 16, type = 2)
    private short _temperature;

    public boolean isMigros() {
        return _isMigros;
    }

    /**
     * The cast widens the short; the result is then boxed and never null.
     */
    public Integer getTemperature() {
        return (int) _temperature;
    }

    public String getExternalId() {
        return _externalId;
    }

    public boolean isMorningDeliverable() {
        return _isMorningDeliverable;
    }

    /**
     * Writes the inherited _description field directly.
     */
    @Override
    public void setDescription(String description) {
        _description = description;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(", retailer fields: [");
        sb.append("externalId=").append(_externalId);
        sb.append(", migros=").append(_isMigros);
        sb.append(", temperature=").append(_temperature);
        sb.append(", isMorningDeliverable=").append(_isMorningDeliverable).append("]");
        return sb.toString();
    }

    /**
     * Sets the external id of the article
     *
     * @param externalId
     *          a string with the externalId value.
     */
    public void setExternalId(String externalId) {
        this._externalId = externalId;
    }

    /**
     * Sets the value of the boolean variable isMorningDeliverable
     *
     * @param isMorningDeliverable
     *          a boolean with the isMorningDeliverable value.
     */
    public void setIsMorningDeliverable(boolean isMorningDeliverable) {
        this._isMorningDeliverable = isMorningDeliverable;
    }

    /**
     * Sets the value of the short variable temperature
     *
     * @param temperature
     *          a short with the temperature value.
     */
    public void setTemperature(short temperature) {
        this._temperature = temperature;
    }

    /**
     * Sets the value of the boolean variable isMigros
     *
     * @param isMigros
     *         a boolean with the isMigros value.
     */
    public void setIsMigros(boolean isMigros) {
        this._isMigros = isMigros;
    }
}
