package com.pelmeria.android.common.tableviewcells;

/**
 * Binds a cell view made by a CellViewFactory; the factory stores it as the view's tag.
 */
public interface CellViewHolder {
    /**
     * Called before setObject, with the factory's type.
     */
    public void setCellType(int type);

    public void setObject(Object object);
}
