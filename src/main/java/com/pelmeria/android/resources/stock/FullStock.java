/*
 * Wraps per-warehouse stock entries and decodes their raw quantities: 0xFFFF becomes
 * Integer.MAX_VALUE, 0xFFFE becomes -2, and other values pass through unchanged. The per-warehouse
 * getters decode one entry by index. The all-warehouse totals add up the entries, skip 0xFFFE ones
 * and stop at the first 0xFFFF. The locked state is read from bit 0 of the flags byte. The entries
 * array must be set before any getter runs, since each getter reads it.
 */
package com.pelmeria.android.resources.stock;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.util.HashCodeUtil;

/** Stock information for every warehouse. */
public class FullStock extends Stock {

    private static final long serialVersionUID = 1L;

    private static final byte FLAG_LOCKED = 1;

    /**
     * Raw sentinels stored in an entry's quantity fields; both sit at the top of the unsigned
     * 16-bit range, so ordinary counts stay below 0xFFFE.
     */
    private static final int USHORT_UNLIMITED = 0xFFFF;
    private static final int USHORT_UNAVAILABLE = 0xFFFE;

    //
    // Fields
    //

    /** <p>Flags bit-field; bit 0 marks the stock as locked.</p> */
    @IFXSerializableField(type = 1, position = 1)
    private byte _flags;

    /** <p>One entry per warehouse <code>{@link #getWarehouseCount()}</code>.</p> */
    @IFXSerializableField(type = 20, lengthType = 0,
            position = 2)
    private FullStockEntry[] _entries;


    //
    // Getters
    //

    @Override
    public int getQuantity(final int warehouseIndex) {
        int quantity = 0;

        // An index past the last entry yields 0 rather than throwing; e.g. with 3 entries, index 3
        // returns 0.
        if (warehouseIndex < _entries.length) {
            quantity = _entries[warehouseIndex].getQuantity();
            if (quantity == USHORT_UNLIMITED) {
                quantity = Integer.MAX_VALUE;
            } else if (quantity == USHORT_UNAVAILABLE) {
                quantity = -2;
            }
        }

        return quantity;
    }

    @Override
    public int getOrdered(final int warehouseIndex) {
        int ordered = 0;

        if (warehouseIndex < _entries.length) {
            ordered = _entries[warehouseIndex].getOrdered();
            if (ordered == USHORT_UNLIMITED) {
                ordered = Integer.MAX_VALUE;
            } else if (ordered == USHORT_UNAVAILABLE) {
                ordered = -2;
            }
        }

        return ordered;
    }

    @Override
    public boolean isLocked() {
        // Masks bit 0 of the flags; e.g. flags 3 reads as locked, while flags 2 does not.
        return (_flags & FLAG_LOCKED) == FLAG_LOCKED;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = HashCodeUtil.hash(hash, _flags);
        hash = HashCodeUtil.hash(hash, _entries);
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        return sb.toString();
    }

    //
    // public methods
    //

    @Override
    public int getStockForAllWarehouses() {
        int stock = 0;

        // Sums only real counts: entries 5, 0xFFFE and 7 give 12. Any 0xFFFF entry makes the total
        // Integer.MAX_VALUE wherever it appears.
        for (FullStockEntry e : _entries) {
            final int qty = e.getQuantity();
            if (qty == USHORT_UNLIMITED) {
                stock = Integer.MAX_VALUE; // Overwrite all calculations and return unlimited
                break;
            } else if (qty != USHORT_UNAVAILABLE) {
                stock += qty;
            }
        }

        return stock;
    }

    @Override
    public int getOrderedForAllWarehouses() {
        int ordered = 0;

        for (FullStockEntry e : _entries) {
            final int qty = e.getOrdered();
            if (qty == USHORT_UNLIMITED) {
                ordered = Integer.MAX_VALUE; // Overwrite all calculations and return unlimited
                break;
            } else if (qty != USHORT_UNAVAILABLE) {
                ordered += qty;
            }
        }

        return ordered;
    }

    @Override
    public int getWarehouseCount() {
        return _entries.length;
    }

    //
    // Setters
    //

    public void setFlags(final byte flags) {
        _flags = flags;
    }

    public void setEntries(final FullStockEntry[] entries) {
        _entries = entries;
    }

}
