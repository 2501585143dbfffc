package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * One group of a list: the header item at position 0, then the rows of the wrapped adapter, so row
 * i of the adapter is position i + 1 here.
 */
public class HeaderListAdapter extends BaseAdapter {
    public HeaderListAdapter(Context context, BaseAdapter adapter, ListItem header) {
        _adapter = adapter;
        _header = header;
    }

    @Override
    public int getCount() {
        return _adapter.getCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        return (position == 0) ? _header : _adapter.getItem(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return (position == 0) ? _header.getId() : _adapter.getItemId(position - 1);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (position == 0) ? _header.isEnabled() : _adapter.isEnabled(position - 1);
    }

    /**
     * The header keeps its own view and is never recycled; the rows keep the adapter's types.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? AdapterView.ITEM_VIEW_TYPE_IGNORE : _adapter.getItemViewType(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return _adapter.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return _header.getView(convertView, parent);
        }
        return _adapter.getView(position - 1, convertView, parent);
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    protected BaseAdapter _adapter;
    protected ListItem _header;
}
