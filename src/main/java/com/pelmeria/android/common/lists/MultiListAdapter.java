/*
 * Presents several BaseAdapters as one flat list. setAdapters records the position where each
 * child adapter's rows begin and gives every (adapter class, local view type) pair a combined
 * view-type number. Each position-based call then goes through getAdapterItem, which turns the
 * flat position into a child adapter and a local position, and the call is forwarded there. Counts
 * and view types are captured only when setAdapters runs, so a later change in a child's count is
 * not seen until setAdapters is called again.
 */
package com.pelmeria.android.common.lists;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter which combines multiple ListAdpaters.
 */
public class MultiListAdapter extends BaseAdapter {
    public MultiListAdapter(Context context, ArrayList<BaseAdapter> adapters) {
        _context = context;
        setAdapters(adapters);
    }

    @Override public int getCount() {
        return _totalCount;
    }

    @Override public boolean isEnabled(int position) {
        AdapterItem item = getAdapterItem(position);
        return item.adapter.isEnabled(item.position);
    }

    @Override public Object getItem(int position) {
        AdapterItem item = getAdapterItem(position);
        return item.adapter.getItem(item.position);
    }

    @Override public long getItemId(int position) {
        AdapterItem item = getAdapterItem(position);
        return item.adapter.getItemId(item.position);
    }

    /**
     * Maps the child's local type to its combined number. For example, if adapter class A has 2
     * types they get 0 and 1, and class B's single type gets 2, so a row of B with local type 0
     * reports 2. A pair that was never registered, such as a type outside the child's own
     * getViewTypeCount range, gives -1, which matches Adapter.IGNORE_ITEM_VIEW_TYPE.
     */
    @Override public int getItemViewType(int position) {
        AdapterItem item = getAdapterItem(position);
        int viewType = item.adapter.getItemViewType(item.position);
        String viewTypeKey = getViewTypeKey(item.adapter, viewType);
        Integer itemViewType = _viewTypes.get(viewTypeKey);
        if (itemViewType != null) {
            return itemViewType.intValue();
        } else {
            return -1;
        }
    }
    
    /**
     * Counts distinct keys, so two child adapters of the same class share their types and count
     * them once.
     */
    @Override public int getViewTypeCount() {
        return _viewTypes.size();
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem item = getAdapterItem(position);
        View view = item.adapter.getView(item.position, convertView, parent);
        // A child that returns no view is rejected here rather than being passed on to the list.
        if (view == null) {
            throw new NullPointerException("view cannot be null");
        }
        return view;
    }

    /**
     * A null list leaves all earlier state untouched.
     */
    public void setAdapters(ArrayList<BaseAdapter> adapters) {
        if (adapters != null) {
            _adapters = adapters;
            _viewTypes = new HashMap<String, Integer>();
            _adapterStartPositions = new int[adapters.size()];
    
            int totalCount = 0;
            for (int i = 0; i < adapters.size(); ++i) {
                BaseAdapter adapter = adapters.get(i);
                // Start positions are running totals. Child counts 3, 5 and 2 give starts 0, 3 and
                // 8 and a total of 10.
                _adapterStartPositions[i] = totalCount;
                totalCount += adapter.getCount();
                int viewTypeCount = adapter.getViewTypeCount();
                for (int viewType = 0; viewType < viewTypeCount; ++viewType) {
                    String viewTypeKey = getViewTypeKey(adapter, viewType);
                    // The containsKey check lets a repeated class reuse its numbers. Numbering
                    // with size() at insertion keeps the combined types dense from 0 to n-1, as
                    // getViewTypeCount requires.
                    if (!_viewTypes.containsKey(viewTypeKey)) {
                        _viewTypes.put(viewTypeKey, _viewTypes.size());
                    }
                }
            }
            _totalCount = totalCount;
        }
    }

    /**
     * The key is the class name with the type number appended, so instances of the same class map
     * to the same combined types.
     */
    private String getViewTypeKey(BaseAdapter adapter, int viewType) {
        return adapter.getClass().getName() + viewType;
    }

    /**
     * Scans the starts from last to first and stops at the first one not above the position. With
     * starts 0, 3 and 8, position 9 gives child 2 at local 1, and position 4 gives child 1 at
     * local 1. An empty child shares its start with the next child, so the backward scan passes
     * over it. A negative position gives null.
     */
    private AdapterItem getAdapterItem(int position) {
        AdapterItem item = null;
        for (int i = _adapterStartPositions.length - 1; i >= 0; --i) {
            if (position >= _adapterStartPositions[i]) {
                item = new AdapterItem();
                item.adapter = _adapters.get(i);
                item.position = position - _adapterStartPositions[i];
                break;
            }
        }
        return item;
    }
    //-------------------------------------------------------------------------------------------
    // Fields
    //-------------------------------------------------------------------------------------------
    protected ArrayList<BaseAdapter> _adapters;
    protected Context _context;
    /**
     * Flat position of each child's first row, indexed like _adapters.
     */
    protected int[] _adapterStartPositions;
    /**
     * Maps each key from getViewTypeKey to its combined view-type number.
     */
    protected HashMap<String, Integer> _viewTypes;
    /**
     * Sum of the child counts as they were when setAdapters ran.
     */
    protected int _totalCount;
    //-------------------------------------------------------------------------------------------
    // Types
    //-------------------------------------------------------------------------------------------
    private static class AdapterItem {
        int position;
        BaseAdapter adapter;
    }
}
