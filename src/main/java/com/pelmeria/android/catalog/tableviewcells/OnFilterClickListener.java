/*
 * Callback for filter chip taps, receiving the adapter, the tapped view and the position.
 */
package com.pelmeria.android.catalog.tableviewcells;

import android.view.View;

public interface OnFilterClickListener {
    public void onItemClick(FilterCellAdapter adapter, View view, int position);
}
