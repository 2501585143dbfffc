/*
 * Builds a two-part list row: the cell's key as plain text, and its value, converted to a string,
 * rendered as HTML. The cell's action goes to ActionListItem.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.page.KeyValueCell;
import com.pelmeria.android.util.Html;
import com.pelmeria.ifxshop.R;

/**
 * An item, which shows a key-value pair and responds to selections
 */
public class KeyValueCellItem extends ActionListItem {

    public static final boolean LOG_DEBUG = false;

    protected KeyValueCell _cell;

    public KeyValueCellItem(Context context, NavigationController navController,
                            ViewController viewController, KeyValueCell cell) {
        super(context, navController, viewController, cell.getAction());
        _cell = cell;
    }

    @Override
    public View getView() {
        KeyValueCell cell = _cell;
        Context context = _context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_key_value_cell, null);

        TextView keyView = (TextView) view.findViewById(R.id.key);
        keyView.setText(cell.getKey());

        TextView valueView = (TextView) view.findViewById(R.id.value);
        String value = cell.getValueAsString();
        // The value is wrapped in one span so the HTML parser always sees a single enclosing
        // element, e.g. 12 <b>kg</b> becomes <span>12 <b>kg</b></span>.
        value = "<span>" + value + "</span>";
        // A conversion error is logged with the wrapped markup, and the value view keeps the
        // layout's default text.
        try {
            valueView.setText(Html.fromHtml(value));
        } catch (Exception e) {
            Log.e("IFXShop", "Error while processing html:\n" + value + "\n" + e.getMessage(), e);
        }

        // The row is stored in _view before updateArrow() runs, and then returned.
        _view = view;
        updateArrow();

        return _view;
    }
}
