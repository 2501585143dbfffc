package com.pelmeria.android.common.lists;

import android.content.Context;

/**
 * Row that stands in for an empty list and shows its message. Like every separator row it cannot
 * be clicked.
 */
public class EmptyListTextItem extends TitleSeparatorListItem {
    public EmptyListTextItem(Context context, String message) {
        super(context, message);
    }
}
