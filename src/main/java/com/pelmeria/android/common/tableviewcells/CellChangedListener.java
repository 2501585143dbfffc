package com.pelmeria.android.common.tableviewcells;

/**
 * Told by a cell when the user changed what it shows, e.g. a quantity.
 */
public interface CellChangedListener {
    public void onCellChanged();
}
