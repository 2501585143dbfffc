/*
 * A disabled row whose view is inflated lazily from a layout resource, list_item_separator by
 * default, and cached in _view so later calls return the same instance. StaticListView checks for
 * this class when deciding where to place dividers.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.ifxshop.R;

public class SeparatorListItem extends ListItem {
    public SeparatorListItem(Context context) {
        this(context, R.layout.list_item_separator);
    }
    
    public SeparatorListItem(Context context, int resId) {
        super(context);
        _resId = resId;
    }

    @Override
    public View getView() {
        // Inflates only on the first call. Every later call returns the same view object.
        if (_view == null) {
            _view = LayoutInflater.from(_context).inflate(_resId, null);
        }
        return _view;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSeparatorItem() {
        return true;
    }
    //-----------------------------------------------------------------------------------------------
    // Fields
    //-----------------------------------------------------------------------------------------------
    protected int _resId;
}
