/*
 * A list row that shows a text label inflated from the list_item_section layout and reports itself
 * as both a section item and a separator item. The view is inflated once in the constructor, and
 * setName updates the stored label and its TextView together.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;

public class SectionListItem extends ListItem {
    public SectionListItem(Context context) {
        super(context);
        // Inflated without a parent, so the row gets its layout params when a list adds it.
        _view = LayoutInflater.from(context).inflate(R.layout.list_item_section, null);
        _textView = (TextView)_view.findViewById(R.id.text);
    }
    public SectionListItem(Context context, String label) {
        this(context);
        setName(label);
    }

    public String getName() {
        return _label;
    }

    public View getView() {
        return _view;
    }

    public void setName(String label) {
        _label = label;
        _textView.setText(label);
    }

    /**
     * SectionListItemAdapter uses this to give the row its section view type.
     */
    public boolean isSectionItem() {
        return true;
    }

    public boolean isSeparatorItem() {
        return true;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private String _label;
    private TextView _textView;
}
