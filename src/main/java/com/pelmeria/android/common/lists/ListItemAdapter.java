package com.pelmeria.android.common.lists;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.contextmenu.ContextMenu;
import com.pelmeria.android.common.contextmenu.ContextMenuHandler;

import java.util.List;

/**
 * Adapter over ListItems for a ListView or StaticListView. It is also the click listener: a click
 * on an enabled row calls the item's onClick, and a long click on an item that handles a context
 * menu opens that menu.
 */
public class ListItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    public ListItemAdapter(Context context, NavigationController navController, List<ListItem> items) {
        _context = context;
        _navController = navController;
        _items = items;
    }

    /**
     * style is the caller's list style. Every style is drawn as a plain list.
     */
    public ListItemAdapter(Context context, NavigationController navController, List<ListItem> items, int style) {
        this(context, navController, items);
    }

    /**
     * With wrapping on (the default), each row is put into a cell frame that shows the pressed and
     * checked states; with it off the item's own view is the row.
     */
    public void setWrapListItems(boolean wrapListItems) {
        _wrapListItems = wrapListItems;
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return _items.get(position).getId();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return _items.get(position).isEnabled();
    }

    /**
     * Items keep their own views, so a ListView must not hand one item's view to another.
     */
    @Override
    public int getItemViewType(int position) {
        return AdapterView.ITEM_VIEW_TYPE_IGNORE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = _items.get(position);
        if (!_wrapListItems) {
            return item.getView(convertView, parent);
        }
        CellFrame frame = (convertView instanceof CellFrame) ? (CellFrame)convertView : new CellFrame(_context);
        View offered = frame.getChildCount() > 0 ? frame.getChildAt(0) : null;
        View view = item.getView(offered, frame);
        if (view.getParent() != frame) {
            frame.removeAllViews();
            // The item's view may still sit in the frame of an earlier layout pass.
            if (view.getParent() instanceof CellFrame) {
                ((CellFrame)view.getParent()).removeView(view);
            }
            frame.addView(view);
        }
        return frame;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem item = _items.get(position);
        if (item.isEnabled()) {
            item.onClick();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ListItem item = _items.get(position);
        if (item instanceof ContextMenuHandler) {
            ContextMenu.show(_context, (ContextMenuHandler)item);
            return true;
        }
        return false;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    protected Context _context;
    protected NavigationController _navController;
    protected List<ListItem> _items;
    private boolean _wrapListItems = true;
    //---------------------------------------------------------------------------------------------
    // Types
    //---------------------------------------------------------------------------------------------
    /**
     * Frame around one row. Its background is the platform's item selector, and it passes the
     * checked state on to a Checkable row, so StaticListView's choice modes still reach the row.
     */
    private static class CellFrame extends FrameLayout implements Checkable {
        CellFrame(Context context) {
            super(context);
            TypedValue value = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
                setBackgroundResource(value.resourceId);
            }
        }

        @Override
        public void setChecked(boolean checked) {
            if (getChildAt(0) instanceof Checkable) {
                ((Checkable)getChildAt(0)).setChecked(checked);
            }
        }

        @Override
        public boolean isChecked() {
            return (getChildAt(0) instanceof Checkable) && ((Checkable)getChildAt(0)).isChecked();
        }

        @Override
        public void toggle() {
            setChecked(!isChecked());
        }
    }
}
