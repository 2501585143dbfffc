package com.pelmeria.android.resources.shop;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

/** A currency object including the iso code and exchange rate. */
public class Currency {

    //
    // Fields
    //

    /** <p>The ISO code of the currency.</p> */
    @IFXSerializableField(type = 11, position = 0)
    private String _iso;

    /** <p>The name of the currency.</p> */
    @IFXSerializableField(type = 11, optional = true, position = 1)
    private String _name;

    /** <p>The exchange rate.</p> */
    @IFXSerializableField(type = 9, position = 2)
    private float _exchangeRate;


    //
    // Serialization
    //

    /**
     * <p>Dumps the object to a byte array.</p>
     *
     * @return byte[] - The serialized iso code, name and exchange rate
     */
    public byte[] dump() {
        final SyncOutputStream mcos = new SyncOutputStream();
        // Both string writes take their flag from this value: the ISO code gets false and the
        // optional name gets the opposite, true.
        final boolean shortForm = false;

        // Write order ISO code, name, rate matches the field positions 0, 1 and 2; reordering
        // these calls changes the byte layout.
        mcos.writeString(_iso, FieldLength.ONE, shortForm);
        mcos.writeString(_name, FieldLength.ONE, !shortForm);
        mcos.writeFloat(_exchangeRate);

        // The result holds only these three values, and the stream is not used again after this
        // call.
        final byte[] buffer = mcos.getBuffer();
        return buffer;
    }

    //
    // Getters
    //

    /**
     * <p>The ISO code of the currency.</p>
     *
     * @return String
     */
    public String getIso() {
        return _iso;
    }

    /**
     * <p>The name of the currency.</p>
     *
     * @return String - May be null.
     */
    public String getName() {
        return _name;
    }

    /**
     * <p>The exchange rate.</p>
     *
     * @return float
     */
    public float getExchangeRate() {
        return _exchangeRate;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("Currency: iso=");
        sb.append(_iso);
        sb.append(", name=");
        sb.append(_name);
        sb.append(", exchangeRate=");
        sb.append(_exchangeRate);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setIso(final String iso) {
        _iso = iso;
    }

    public void setName(final String name) {
        _name = name;
    }

    public void setExchangeRate(final float exchangeRate) {
        // No range check is made; any float, including zero or a negative rate, is stored as
        // given.
        _exchangeRate = exchangeRate;
    }

}
