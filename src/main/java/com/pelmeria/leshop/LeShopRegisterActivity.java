/*
 * Shows account registration in a web view whose address is built from the website URL and the
 * user's language, falling back to the device language when none is stored. A second web view
 * holds the data-protection page; it loads at the same time but stays hidden until needed. The
 * registration page's URLs decide whether to finish the screen, open the success screen or reveal
 * that page. Back first hides the data-protection page if it is showing, and only otherwise
 * finishes the activity.
 */
package com.pelmeria.leshop;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.leshop.registration.RegistrationSuccessActivity;

import java.util.Locale;

public class LeShopRegisterActivity extends BaseActivity {

    private static final boolean LOG_DEBUG = false;
    private WebView _registerWebView;
    private WebView _protectionWebView;
    private ProgressBar _progressSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        // If the app isn't ready, onCreate returns before setContentView, so no layout or web
        // views are created and the fields stay null.
        if (!App.assertAppReady(this)) {
            return;
        }
        //initialize user Language
        String language = App.getCurrentUser().getLanguage();
        // An empty or missing stored language falls back to the device locale; for example, a
        // device set to French yields fr.
        if (language == null || language.length() == 0) {
            language = Locale.getDefault().getLanguage();
        }
        App.setUILanguage(this, language);

        // The view is built and its URLs are loaded only after the UI language has been applied.
        setContentView(getView());
        GoogleAnalytics.initialize(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The result is ignored here; the screen view is sent to analytics either way.
        App.assertAppReady(this);

        GoogleAnalytics.send(this, GAScreen.REGISTRATION);
    }

    private View getView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.register, null);
        _registerWebView = view.findViewById(R.id.webview_register);
        _registerWebView.getSettings().setJavaScriptEnabled(true);
        _registerWebView.getSettings().setDomStorageEnabled(true);
        _registerWebView.getSettings().setSupportMultipleWindows(true);
        _registerWebView.setWebViewClient(new RegisterWebViewClient());
        _protectionWebView = view.findViewById(R.id.webview_dataprotection);
        _protectionWebView.setWebViewClient(new ProtectionWebViewClient());

        _progressSpinner = view.findViewById(R.id.spinner_webview);

        // The data-protection page is loaded below while this view is hidden, so revealing it
        // later needs no new load call.
        _protectionWebView.setVisibility(View.GONE);
        String language = App.getCurrentUser().getLanguage();
        if (language == null || language.length() == 0) {
            language = Locale.getDefault().getLanguage();
        }

        // Both addresses take the form websiteUrl/language/..., so with language de the
        // registration page is websiteUrl/de/register.
        String openUrl = getString(R.string.websiteUrl) + "/" + language + "/register";
        String protectionUrl = getString(R.string.websiteUrl)+"/"+ language+"/help/legal/protection?hideCloseButton";
        _registerWebView.loadUrl(openUrl);
        _protectionWebView.loadUrl(protectionUrl);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view.findViewById(R.id.back_dataprotection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        return view;
    }

    @Override
    public void onBackPressed() {
        // The null check covers the case where onCreate returned early and the web views were
        // never created.
        if(_protectionWebView!=null&&_protectionWebView.getVisibility()== View.VISIBLE) {
            _protectionWebView.setVisibility(View.GONE);
        }else{
            finish();
        }
    }

    private class RegisterWebViewClient extends WebViewClient {
        /**
         * URLs are matched by substring in a fixed order. closeWebViewSuccess finishes the screen
         * and opens the success screen, and closeWebViewCancel only finishes it. Any URL
         * containing open, in any case, reveals the data-protection view and is consumed.
         * about:blank is left to the web view, and anything else is loaded into the same view. A
         * URL matching several rules is handled by the first.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (url.contains("closeWebViewSuccess")){
                LeShopRegisterActivity.this.finish();
                Intent myIntent = new Intent(LeShopRegisterActivity.this, RegistrationSuccessActivity.class);
                startActivity(myIntent);
            } else if (url.contains("closeWebViewCancel")) {
                LeShopRegisterActivity.this.finish();
            } else if(url.toLowerCase().contains("open")){
                    openProtectionWebView();
                    return true;

            } else if(url.toLowerCase().contains("about:blank")){
                return false;
            } else {
                webView.loadUrl(url);
            }
            return false;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            // Only the registration page's load hides the spinner; the data-protection page's
            // client leaves it alone.
            _progressSpinner.setVisibility(View.GONE);
        }
    }


    private class ProtectionWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Any URL containing close, in any case, finishes the whole activity rather than just
            // hiding this view; every other URL is loaded here, and true is returned in both
            // cases.
            if (url.toLowerCase().contains("close")) {
                LeShopRegisterActivity.this.finish();
            } else {
                webView.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }
    private void openProtectionWebView() {
        // Only the visibility changes; the page content was already requested in getView.
        _protectionWebView.setVisibility(View.VISIBLE);

    }


}
