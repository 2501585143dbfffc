/*
 * Builds a list row whose text is the cell's tag rendered from HTML into a small text layout. The
 * cell's action is handed to ActionListItem. During finalization it also destroys a web view if
 * one is held.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.resources.page.HtmlCell;
import com.pelmeria.android.util.Html;
import com.pelmeria.ifxshop.R;

/**
 * An item, which shows html contents and responds to selections
 */
public class HtmlCellItem extends ActionListItem {

    private static final boolean LOG_DEBUG = false;

    protected WebView _webView;

    protected HtmlCell _cell;

    public HtmlCellItem(Context context, NavigationController navController, ViewController viewController, HtmlCell cell) {
        super(context, navController, viewController, cell.getAction());
        _cell = cell;
    }

    @Override
    public View getView() {
        HtmlCell cell = _cell;
        Context context = _context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's layout params from the XML are not applied here.
        View view = inflater.inflate(R.layout.list_item_text_small, null);
        TextView textView = (TextView) view.findViewById(R.id.text);
        String value = cell.getTag().toString();
        // If the HTML conversion throws, the error and the markup are logged, and the row keeps
        // the layout's default text instead of failing.
        try {
            textView.setText(Html.fromHtml(value));
        } catch (Exception e) {
            Log.e("IFXShop", "Error while processing html:\n" + value + "\n" + e.getMessage(), e);
        }

        // The row is stored in the inherited _view field before updateArrow() runs, and that same
        // view is returned.
        _view = view;
        updateArrow();

        return _view;
    }

    @Override
    protected void finalize() throws Throwable {
        if (_webView != null) {
            _webView.setWebViewClient(null);
            _webView.destroy();
            _webView = null;
        }
        super.finalize();
    }
}
