/*
 * Shows a warning string as HTML in a web view, with no title view because the title is null. The
 * web view is destroyed when this view is detached from the window.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeria.android.common.widgets.CleanWebView;
import com.pelmeria.leshop.R;

public class WarningView extends ViewWithTitle {
    private String _warning;
    private CleanWebView _webView;

    public WarningView(Context context, String warning) {
        super(context, null);
        _warning = warning;
        init();
    }

    @Override
    public View getContentView() {
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(_context).inflate(R.layout.checkout_item_warning, null);
        ViewGroup container = (ViewGroup) rootView.findViewById(R.id.warning);
        _webView = new CleanWebView(_context);
        _webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // The warning is inserted as raw HTML inside a div styled by the bundled warning.css
        // asset.
        String html = "<html><head><link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/warning.css\" /></head><body>"
                + "<div class=\"warn\">" + _warning + "</div>" + "</body></html>";
        _webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // Index 0 places the web view before any children the container already has.
        container.addView(_webView, 0);
        return rootView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Set to null after destruction so that a later detach does nothing.
        if (_webView != null) {
            _webView.removeAndDestroy();
            _webView = null;
        }
    }
}
