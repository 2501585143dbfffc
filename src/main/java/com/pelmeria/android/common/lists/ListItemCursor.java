package com.pelmeria.android.common.lists;

import android.database.MatrixCursor;

import java.util.List;

/**
 * Cursor with one row per item and a single column 0 holding the item's name, as read by an
 * AlphabetIndexer. The names are taken when the cursor is made.
 */
public class ListItemCursor extends MatrixCursor {
    public ListItemCursor(List<ListItem> items) {
        super(new String[] { "name" }, items.size());
        for (ListItem item : items) {
            addRow(new Object[] { item.getName() });
        }
    }
}
