/*
 * Binds a StaticListView to a ListItemAdapter and forwards appear and disappear events to every
 * item. setItems builds a new adapter over the given items and installs it on the view as its
 * adapter, its click listener and its long-click listener. onAppear and onDisappear do nothing
 * until setItems has been called.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;

import com.pelmeria.android.common.Appearable;
import com.pelmeria.android.common.NavigationController;

import java.util.ArrayList;

/**
 * Controller for a StaticListView. Use the setItems method to change the
 * content of the list.
 */
public class StaticListController implements Appearable {
    public StaticListController(Context context, NavigationController navController,
                                StaticListView listView) {
        _listView = listView;
        _context = context;
        _navController = navController;
    }

    public StaticListView getListView() {
        return _listView;
    }
    
    /**
     * Set all the items for this list.
     */
    public void setItems(ArrayList<ListItem> items) {
        // Each call replaces the adapter. The view's setAdapter unregisters the previous one and
        // rebuilds every row at once.
        ListItemAdapter adapter = new ListItemAdapter(_context, _navController, items);
        _listView.setAdapter(adapter);
        _listView.setOnItemClickListener(adapter);
        _listView.setOnItemLongClickListener(adapter);
        _adapter = adapter;
    }

    @Override
    public void onAppear() {
        if (_adapter != null) {
            // Notifies the items in position order, using the current adapter count.
            for (int i = 0; i < _adapter.getCount(); ++i) {
                _adapter.getItem(i).onAppear();
            }
        }
    }

    @Override
    public void onDisappear() {
        if (_adapter != null) {
            // Uses the same walk as onAppear, so each item that got onAppear from the current
            // adapter gets onDisappear.
            for (int i = 0; i < _adapter.getCount(); ++i) {
                _adapter.getItem(i).onDisappear();
            }
        }
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private StaticListView _listView;
    private Context _context;
    private NavigationController _navController;
    private ListItemAdapter _adapter;
}
