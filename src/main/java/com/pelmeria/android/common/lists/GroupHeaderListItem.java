package com.pelmeria.android.common.lists;

import android.content.Context;

/**
 * Header row above one group of a HeaderListAdapter. It shows the group title as a section row and
 * cannot be clicked.
 */
public class GroupHeaderListItem extends SectionListItem {
    public GroupHeaderListItem(Context context, String title) {
        super(context, title);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
