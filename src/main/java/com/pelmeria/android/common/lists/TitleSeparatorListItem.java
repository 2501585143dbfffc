/*
 * A separator row that shows a title. Its layout, list_item_title_separator by default, is
 * inflated on the first getView and cached the same way as its parent's, and the view with id
 * label is given the title on every call. A null title leaves the text the layout supplies.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.ifxshop.R;

public class TitleSeparatorListItem extends SeparatorListItem {
    public TitleSeparatorListItem(Context context, String title) {
        this(context, title, R.layout.list_item_title_separator);
    }
    
    public TitleSeparatorListItem(Context context, String title, int resId) {
        super(context, resId);
        _title = title;
    }

    @Override
    public View getView() {
        // Inflates only once. Later calls reuse the cached view.
        if (_view == null) {
            _view = LayoutInflater.from(_context).inflate(_resId, null);
        }
        // The title is fixed at construction, so setting it again on each call writes the same
        // text.
        if (_title != null) {
            ((TextView)_view.findViewById(R.id.label)).setText(_title);
        }
        return _view;
    }
    //-----------------------------------------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------------------------------------
    private String _title;
}
