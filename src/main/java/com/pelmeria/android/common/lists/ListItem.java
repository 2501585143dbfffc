package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row of a list shown through a ListItemAdapter. The item owns its row view: subclasses build
 * it in getView, usually once, and keep it in _view. A click on an enabled row reaches onClick.
 */
public class ListItem {
    public ListItem(Context context) {
        this(context, null);
    }

    public ListItem(Context context, String name) {
        _context = context;
        _name = name;
    }

    /**
     * An item around a ready-made view.
     */
    public ListItem(View view, boolean isEnabled) {
        this(view.getContext());
        _view = view;
        _isEnabled = isEnabled;
    }

    /**
     * Returns the row view, or null while none has been built or set.
     */
    public View getView() {
        return _view;
    }

    /**
     * Called by the adapters. convertView is a view the list offers for reuse and may be null or
     * another item's view; by default it is ignored and getView() is returned.
     */
    public View getView(View convertView, ViewGroup parent) {
        return getView();
    }

    public void setView(View view) {
        _view = view;
    }

    public String getName() {
        return _name;
    }

    public long getId() {
        return _id;
    }

    public boolean isEnabled() {
        return _isEnabled;
    }

    public void setEnabled(boolean isEnabled) {
        _isEnabled = isEnabled;
    }

    /**
     * StaticListView draws no divider next to a separator item.
     */
    public boolean isSeparatorItem() {
        return false;
    }

    public boolean isSectionItem() {
        return false;
    }

    /**
     * Called by ListItemAdapter when the enabled row is clicked. The default hands the click to
     * _listItemClickListener, if a subclass has set one.
     */
    protected void onClick() {
        if (_listItemClickListener != null) {
            _listItemClickListener.onClick(_view);
        }
    }

    public void onAppear() {
    }

    public void onDisappear() {
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    protected Context _context;
    protected View _view;
    protected long _id;
    protected boolean _isEnabled = true;
    protected View.OnClickListener _listItemClickListener;
    private String _name;
}
