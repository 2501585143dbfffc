/*
 * Extends ListItemAdapter with two view types, section rows and ordinary entries, and with section
 * indexing. An AlphabetIndexer reads column 0 of a ListItemCursor built over the constructor's
 * item list, and the three SectionIndexer methods delegate to it.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;

import com.pelmeria.android.common.NavigationController;

import java.util.ArrayList;

public class SectionListItemAdapter extends ListItemAdapter implements SectionIndexer {
    public SectionListItemAdapter(Context context, NavigationController navController, ArrayList<ListItem> items) {
        super(context, navController, items);
        // The alphabet is a space followed by A to Z, so section 0 is blank and sections 1 to 26
        // are the letters. AlphabetIndexer expects the items to be sorted by the text in that
        // column.
        _indexer = new AlphabetIndexer(new ListItemCursor(items), 0, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    /**
     * Values 0 and 1 must stay below the 2 returned by getViewTypeCount, because recycling lists
     * index their view caches by type.
     */
    public int getItemViewType(int position) {
        if (_items.get(position).isSectionItem()) {
            return TYPE_SECTION;
        }
        
        return TYPE_ENTRY;
    }
    
    public int getViewTypeCount( ){
        return 2;
    }

    /**
     * The item builds or reuses its own view from convertView, which the list only offers from a
     * row of the same type.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return _items.get(position).getView(convertView, parent);
    }

    @Override
    public Object[] getSections() {
        return _indexer.getSections();
    }

    @Override
    public int getPositionForSection(int section) {
        // Section 1 is "A", so this returns the first position whose text sorts at or after "A".
        return _indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return _indexer.getSectionForPosition(position);
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private AlphabetIndexer _indexer;
    //---------------------------------------------------------------------------------------------
    // Constants
    //---------------------------------------------------------------------------------------------
    private static final int TYPE_SECTION = 0;
    private static final int TYPE_ENTRY = 1;
}
