package com.pelmeria.android.common.widgets;

import android.view.View;

/**
 * Sections of an AccordionListView: each has a title view and a content view, and the list asks
 * for both once.
 */
public interface AccordionAdapter {
    public int getCount();

    public Object getItem(int position);

    public View getTitleView(int position);

    public View getContentView(int position);
}
