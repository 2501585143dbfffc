/*
 * Shows the page named by the "source_link" extra in a WebView, under the "title" extra. It
 * enables JavaScript, storage and cookies, including third-party cookies, and clears the cookie
 * store when "cookieClear" is set. The web view client watches each navigation: once a URL
 * contains the "catch_link" extra, it sets an analytics user property and opens
 * MLoginWebViewActivity with the cookies kept. The check is skipped when "firstOpenAfterMigrate"
 * is true. On back, cookies are cleared only for the "completeprofile_end" catch link.
 */
package com.pelmeria.leshop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelmeria.android.common.widgets.BaseActivity;
import com.pelmeria.android.sync.SyncActivity;
import com.pelmeria.leshop.login.MLoginWebViewActivity;

public class migrosWebviewActivity extends BaseActivity {

    public static final String EXTRA_APP_ALREADY_OPEN = "appAlreadyOpen";


     /**
      * Kept as a field so that onBackPressed can clear the same cookie store.
      */
     CookieManager cookieManager;
    private FirebaseAnalytics mFirebaseAnalytics;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migros_webview);
        setStatusBarColor();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);



        TextView back = findViewById(R.id.back);
        TextView title=findViewById(R.id.title);

        title.setText(getIntent().getStringExtra("title"));


        back.setOnClickListener(v -> onBackPressed());




        WebView webView=findViewById(R.id.webView);
        webView.setWebChromeClient(new WebChromeClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        cookieManager=CookieManager.getInstance();





        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.setAcceptCookie(true);

            // The default is true, so an intent without this extra starts with an empty cookie
            // store.
            boolean clear = getIntent().getBooleanExtra("cookieClear",true);
            if(clear) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // removeAllCookies works asynchronously, and the empty callback ignores its
                    // result. Older releases use the synchronous removeAllCookie.
                    cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {

                        }
                    });
                } else {
                    cookieManager.removeAllCookie();
                }
            }


        // Writes the cookie store to storage so the settings and clearing above persist.
        CookieManager.getInstance().flush();



        System.out.println("Migros webView url :-"+getIntent().getStringExtra("source_link"));
        webView.loadUrl(getIntent().getStringExtra("source_link"));



        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("Migros webView url :-"+url);

                // once the catch link is reached, hand over to the login web view
                if( !getIntent().getBooleanExtra("firstOpenAfterMigrate", false)) {
                    // catch_link must be present whenever firstOpenAfterMigrate is false, because
                    // String.contains rejects a null argument.
                    if (url.contains(getIntent().getStringExtra("catch_link"))) {

                        mFirebaseAnalytics.setUserProperty("migrated","1");
                        Intent intent = new Intent(getApplication(), MLoginWebViewActivity.class);
                        // Cookies are kept so the login web view sees the session built up on this
                        // page.
                        intent.putExtra("cookieClear",false);
                        startActivity(intent);
                        finish();

                    }
                }

                // The default WebViewClient returns false, so the WebView loads the URL itself
                // even after the handoff above.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });



    }

    @Override
    public void onBackPressed() {
        // catch_link must be present here too, since equals is called on it directly. Only the
        // complete-profile flow clears the cookies on leaving.
        if(getIntent().getStringExtra("catch_link").equals("completeprofile_end")){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean value) {

                    }
                });
            } else {
                cookieManager.removeAllCookie();
            }
        }
        finish();
    }
    protected void startSync() {
        Intent intent = new Intent(this, SyncActivity.class);
        // The same handoff as the other screens: forwards appAlreadyOpen or sets
        // appAlreadyOpenFromLogin, then finishes.
        if (getIntent().hasExtra(EXTRA_APP_ALREADY_OPEN))
            intent.putExtra(EXTRA_APP_ALREADY_OPEN, getIntent().getBooleanExtra(EXTRA_APP_ALREADY_OPEN, false));
        else
            intent.putExtra("appAlreadyOpenFromLogin", true);

        startActivity(intent);

        finish();
    }
    public void setStatusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        Context cw = getApplicationContext();
        // Context.getColor exists only from API 23, so on older releases the status bar keeps its
        // default colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.setStatusBarColor(cw.getColor(R.color.gray8_color));
        }
    }
}
