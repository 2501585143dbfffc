/*
 * Feeds a fixed object array into a ListView and asks the CellViewFactory for each object's view
 * type. Divider and title rows get freshly inflated layouts; titles show the object's text parsed
 * as HTML. Every other row reuses or creates a cell view whose tag is a CellViewHolder, which then
 * receives the factory's type and the object.
 */
package com.pelmeria.android.catalog.tableviewcells;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelmeria.android.common.tableviewcells.CellViewFactory;
import com.pelmeria.android.common.tableviewcells.CellViewHolder;
import com.pelmeria.ifxshop.R;

public class CatalogCellAdapter extends BaseAdapter {

    private static final boolean LOG_DEBUG = false;

    protected CellViewFactory _cellViewFactory;
    protected Object[] _objects;
    protected Context _context;
    private static final int DIVIDER = 2;
    private static final int DEPARTMENT_TITLE = 3;
    private static final int ARTICLES_TITLE = 4;

    public CatalogCellAdapter(Context context, Object[] objects, CellViewFactory cellViewFactory) {
        _context = context;
        _objects = objects;
        _cellViewFactory = cellViewFactory;
    }

    @Override
    public int getCount() {
        return _objects.length;
    }

    @Override
    public Object getItem(int position) {
        return _objects[position];
    }

    public Object[] getObjects() {
        return _objects;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Factory types 16, 128 and 256 make every row unclickable; all other types defer to
     * BaseAdapter, which enables each row.
     */
    @Override
    public boolean isEnabled(int position) {
        switch (_cellViewFactory.getType()) {
            case 16:
            case 128:
            case 256:
                return false; // text can not be clicked now.
        }
        return super.isEnabled(position);
    }

    /**
     * Must match the counts returned by getItemViewType, so a recycled view comes back only for
     * rows of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return _cellViewFactory.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return _cellViewFactory.getItemViewType(_objects[position]);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {


        Object object = _objects[position];
        int cellType = getItemViewType(position);
        View titleView = (LayoutInflater.from(_context)).inflate(R.layout.search_title, parent, false);
        TextView textView = (TextView) titleView.findViewById(R.id.title);
        if (cellType == DIVIDER) {
            return (LayoutInflater.from(_context)).inflate(R.layout.divider, parent, false);
        } else if (cellType == DEPARTMENT_TITLE) {
            textView.setText(Html.fromHtml(_objects[position].toString()));
            return titleView;
        } else if (cellType == ARTICLES_TITLE) {
            // A null object gives an empty title instead of failing.
            textView.setText(Html.fromHtml(_objects[position] != null ? _objects[position].toString() : ""));
            return titleView;
        } else {
            // A recycled view is reused only if it carries a holder tag. Otherwise the factory
            // builds a new view, and that view must set a CellViewHolder as its tag for the cast
            // below.
            if (convertView == null || convertView.getTag() == null) {
                convertView = _cellViewFactory.createCellView(object, cellType);
            }
            // The background is reset on each bind, replacing whatever a recycled view still
            // carried.
            convertView.setBackgroundResource(R.color.top_department_background_default);
            CellViewHolder cellViewHolder = (CellViewHolder) convertView.getTag();
            cellViewHolder.setCellType(_cellViewFactory.getType());
            cellViewHolder.setObject(object);
        }
        return convertView;
    }

    /**
     * Zebra striping by row parity: type 1 gets plain colors, every other type gets selector
     * drawables. For example, position 4 is even and position 5 is odd.
     */
    protected int getCellBackground(int type, int position) {
        boolean isEven = (position % 2) == 0;
        int resId = 0;
        switch (type) {
            case 1:
                if (isEven) {
                    resId = R.color.zebra_even;
                } else {
                    resId = R.color.zebra_odd;
                }
                break;
            default:
                if (isEven) {
                    resId = R.drawable.zebra_even_selector;
                } else {
                    resId = R.drawable.zebra_odd_selector;
                }
        }
        return resId;
    }

}
