/*
 * Builds a list row from a text cell using a two-line layout, with the cell's action passed to
 * ActionListItem.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.page.TextCell;
import com.pelmeria.ifxshop.R;

/**
 * An item, which shows a text with an optional title and responds to selections
 */
public class TextCellItem extends ActionListItem {

    public static final boolean LOG_DEBUG = false;

    protected TextCell _cell;

    public TextCellItem(Context context, NavigationController navController, ViewController viewController, TextCell cell) {
        super(context, navController, viewController, cell.getAction());
        _cell = cell;
    }

    @Override
    public View getView() {
        TextCell cell = _cell;
        Context context = _context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.list_item_text_cell, null);

        TextView textView1 = (TextView) view.findViewById(R.id.text1);
        TextView textView2 = (TextView) view.findViewById(R.id.text2);

        String title = cell.getTitle();
        // With a title, the title goes on the first line and the text on the second. Without one,
        // the text moves to the first line and the second is set to GONE, so it takes no space.
        // For example, a null title with the text Delivery yields a single line reading Delivery.
        if (title != null) {
            textView1.setText(cell.getTitle());
            textView2.setText(cell.getText());
        } else {
            textView1.setText(cell.getText());
            textView2.setVisibility(View.GONE);
        }

        _view = view;
        updateArrow();

        return _view;
    }
}
