package com.pelmeria.android.resources.stock;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.util.HashCodeUtil;

/** Stock information for one warehouse. */
public class FullStockEntry {

    //
    // Fields
    //

    /** <p>The available quantity.</p> */
    @IFXSerializableField(type = 4, position = 0)
    private int _quantity;

    /** <p>The quantity already ordered.</p> */
    @IFXSerializableField(type = 4, position = 1)
    private int _ordered;


    //
    // Getters
    //

    /**
     * <p>The available quantity.</p>
     *
     * @return int
     */
    public int getQuantity() {
        // Raw value. FullStock maps 0xFFFF to Integer.MAX_VALUE and 0xFFFE to -2, but this getter
        // does not.
        return _quantity;
    }

    /**
     * <p>The quantity already ordered.</p>
     *
     * @return int
     */
    public int getOrdered() {
        // Raw value, with the same sentinels as the quantity.
        return _ordered;
    }

    /**
     * Creates a hash code from the quantity and the ordered quantity.
     *
     * @return int - The hash code of the object.
     */
    @Override
    public int hashCode() {
        // Seeded with 23, then mixed with quantity and ordered in that order; entries with equal
        // values get equal hashes.
        int hash = 23;
        hash = HashCodeUtil.hash(hash, _quantity);
        hash = HashCodeUtil.hash(hash, _ordered);
        return hash;
    }

    //
    // public methods
    //

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("FullStockEntry: quantity=");
        sb.append(_quantity);
        sb.append(", ordered=");
        sb.append(_ordered);
        return sb.toString();
    }

    //
    // Setters
    //

    public void setQuantity(final int quantity) {
        _quantity = quantity;
    }

    public void setOrdered(final int ordered) {
        _ordered = ordered;
    }

}
