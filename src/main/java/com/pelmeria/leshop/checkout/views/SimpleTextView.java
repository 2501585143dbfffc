package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.leshop.R;

/**
 * View with a box containing only a simple text
 *
 */
public class SimpleTextView extends ViewWithTitle {
    private String _text;

    /**
     * Creates a SimpleTextView with the given title and the given text.
     *
     * @param context the current context
     * @param title the title of the view
     * @param text the text shown in the box
     */
    public SimpleTextView(Context context, String title, String text) {
        super(context, title);
        // getContentView reads _text, so it is set before init().
        _text = text;
        init();
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(_context).inflate(R.layout.checkout_item_simple_text, null);

        TextView textView = (TextView) view.findViewById(R.id.text);
        // A null text shows as empty.
        textView.setText(_text);

        return view;
    }

}
