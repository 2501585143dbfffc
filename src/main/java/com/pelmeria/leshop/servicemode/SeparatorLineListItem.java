/*
 * Non-clickable list divider whose layout is chosen by one of three color constants and inflated
 * only once.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

/**
 * List item for separator line
 */
public class SeparatorLineListItem extends ListItem  {
    public static final int COLOR_BLACK = 0;
    public static final int COLOR_GRAY = 1;
    public static final int COLOR_WHITE = 2;

    /**
     * One of the COLOR_ constants; any other value leaves the view null, so getView returns null.
     */
    private int color;

    public SeparatorLineListItem(Context context, int color) {
        super(context);
        this.color = color;
    }

    @Override
    public View getView() {
        // The view is cached, so later calls return the same instance; at most one of the checks
        // below can match.
        if (_view == null) {
            if (color == COLOR_BLACK) {
                _view = LayoutInflater.from(_context).inflate(R.layout.black_separator_line, null);
            } if (color == COLOR_GRAY) {
                _view = LayoutInflater.from(_context).inflate(R.layout.gray_separator_line, null);
            } if (color == COLOR_WHITE) {
                _view = LayoutInflater.from(_context).inflate(R.layout.white_separator_line, null);
            }
        }
        return _view;
    }

    @Override
    public boolean isEnabled() {
        // Disabled and marked as a separator, so the list treats it as decoration, not as a
        // selectable row.
        return false;
    }

    @Override
    public boolean isSeparatorItem() {
        return true;
    }
}
