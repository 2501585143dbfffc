/*
 * Shows a web page in an embedded WebView whose address comes from the "url" intent extra, under a
 * navigation bar with only a back button visible. Both the back button and the system back press
 * start LeShopStartActivity and finish the hosting activity. CustomWebViewClient keeps followed
 * links inside the same WebView and drives the progress spinner: it is shown when a link is
 * followed and hidden when a page finishes.
 */
package com.pelmeria.leshop.quickopen;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.widgets.ProgressSpinner;
import com.pelmeria.leshop.LeShopStartActivity;
import com.pelmeria.leshop.R;

public class QuickOpenExternalUrl extends ViewController {
    private WebView _webView;
    private ProgressSpinner _progressSpinner;
    private String _url;

    @Override
    public void onCreate() {
        Context context = getContext();
        NavigationBar navBar = new NavigationBar(context, R.layout.navigation_bar_back_next);
        navBar.getNextButton().setVisibility(View.INVISIBLE);
        // Tints the back button's left compound drawable (index 0 of getCompoundDrawables) black;
        // if the button has no left drawable this line throws.
        navBar.getBackButton().getCompoundDrawables()[0].setColorFilter(context.getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
        navBar.getBackButton().setVisibility(View.VISIBLE);

        navBar.getBackButton().setOnClickListener(v -> openDashboard(context));

        setNavigationBar(navBar);
    }

    @Override
    public View getView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.custom_web_view, null);

        _progressSpinner = view.findViewById(R.id.spinner_webview);
        _webView = view.findViewById(R.id.webview);
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.getSettings().setDomStorageEnabled(true);
        // With multiple windows off, links that ask for a new window load in this same WebView.
        _webView.getSettings().setSupportMultipleWindows(false);

        // The extra may be any object, and toString turns it into the address; without it _url
        // keeps its previous value.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get("url") != null)
            _url = getIntent().getExtras().get("url").toString();

        _webView.loadUrl(_url);
        _webView.setWebViewClient(new CustomWebViewClient());

        return view;
    }

    private void openDashboard(Context context) {
        Intent homeIntent = new Intent(context, LeShopStartActivity.class);
        context.startActivity(homeIntent);
        // Finishing after starting the start activity removes this screen, so going back from the
        // dashboard does not return here.
        getActivity().finish();
    }

    @Override
    public boolean onBackPressed() {
        openDashboard(getContext());
        // Returns true after navigating away, reporting the back press as handled.
        return true;
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // show spinner while the clicked link loads
            _progressSpinner.setVisibility(View.VISIBLE);
            // Loading the url here and returning true keeps every followed link in this WebView
            // instead of handing it to another app.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // hide spinner once the page has loaded
            _progressSpinner.setVisibility(View.GONE);
            _webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
