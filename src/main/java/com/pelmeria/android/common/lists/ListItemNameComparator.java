package com.pelmeria.android.common.lists;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders items by name as the section index sees letters: accents and case are ignored, so a
 * section "A" sorts before "Äpfel" and "apfel". A name that is a prefix of another comes first,
 * and items without a name come last.
 */
public class ListItemNameComparator implements Comparator<ListItem> {
    public ListItemNameComparator() {
        _collator = Collator.getInstance();
        _collator.setStrength(Collator.PRIMARY);
    }

    @Override
    public int compare(ListItem item1, ListItem item2) {
        String name1 = item1.getName();
        String name2 = item2.getName();
        if (name1 == null || name2 == null) {
            return (name1 == null ? 1 : 0) - (name2 == null ? 1 : 0);
        }
        return _collator.compare(name1, name2);
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private Collator _collator;
}
