/*
 * A flag set before setAdapter decides whether the adapter handed in gets wrapped in
 * SkipFirstAdapter. The wrapper passes counts, items, ids, the closed spinner's view and data
 * observers straight to the inner adapter, so positions and the selection stay those of the inner
 * adapter. Only the drop-down list changes: there, entry 0 becomes a hidden, disabled view.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * Spinner that can skip its first entry: that entry (e.g. "please choose") still shows while it is
 * selected, but the list of choices leaves it out.
 */
public class CustomSpinner extends Spinner {
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes effect with the next setAdapter.
     */
    public void setSkipFirstEntry(boolean skipFirstEntry) {
        _skipFirstEntry = skipFirstEntry;
    }

    public boolean isSkipFirstEntry() {
        return _skipFirstEntry;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // A null adapter is never wrapped. Turning the flag on after an adapter is set leaves that
        // adapter unwrapped until setAdapter is called again.
        super.setAdapter((_skipFirstEntry && adapter != null) ? new SkipFirstAdapter(adapter) : adapter);
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private boolean _skipFirstEntry;
    //---------------------------------------------------------------------------------------------
    // Types
    //---------------------------------------------------------------------------------------------
    /**
     * Passes everything on to the given adapter, except that entry 0 has an empty, disabled view in
     * the list of choices.
     */
    private static class SkipFirstAdapter extends BaseAdapter {
        SkipFirstAdapter(SpinnerAdapter adapter) {
            _adapter = adapter;
        }

        @Override
        public int getCount() {
            return _adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return _adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return _adapter.getItemId(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return _adapter.getView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Position 0 still counts in getCount, so the list keeps the inner adapter's indexes.
            // The entry is replaced by a fresh view that takes no room, not removed.
            if (position == 0) {
                View hidden = new View(parent.getContext());
                hidden.setVisibility(View.GONE);
                return hidden;
            }
            // A recycled hidden entry is not handed on.
            return _adapter.getDropDownView(position, (convertView != null && convertView.getVisibility() == View.GONE) ? null : convertView, parent);
        }

        @Override
        public boolean isEnabled(int position) {
            // Keeps entry 0 from being picked in the list. Because areAllItemsEnabled returns
            // false, the list asks isEnabled for each position.
            return position != 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers are registered on the inner adapter itself, so its change notifications
            // reach the spinner directly.
            _adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            _adapter.unregisterDataSetObserver(observer);
        }

        /**
         * Never null, since setAdapter wraps only a non-null adapter.
         */
        private SpinnerAdapter _adapter;
    }
}
