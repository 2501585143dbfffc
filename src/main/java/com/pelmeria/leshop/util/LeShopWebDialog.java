/*
 * Shows a title-less dialog with a title line, a web page loaded into an embedded web view, and an
 * ok button that dismisses it. The caller supplies the title, the URL and the screen it came from.
 * onCreate builds the view and starts loading the page. When the dialog is attached to a window,
 * an analytics screen is sent, labelled from the origin. onStop destroys the web view and clears
 * the field.
 */
package com.pelmeria.leshop.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.common.widgets.CleanWebView;
import com.pelmeria.leshop.R;

public class LeShopWebDialog extends Dialog {


	/**
	 * Screens from which the dialog can be opened.
	 */
	public enum WebDialogOrigin {
		TOTAL,
		SUMMARY,
		DELIVERY_DATE
	}




	private Context _context;
	private String _title = "";
	private String _url = "";

	/**
	 * Used only to pick the analytics label in onAttachedToWindow.
	 */
	private WebDialogOrigin _origin;

	private CleanWebView _webView = null;
	
	
	
	public LeShopWebDialog(Context context, String title, String url, WebDialogOrigin origin) {
		super(context);
		_context	= context;
		_title		= title;
		_url		= url;
		_origin		= origin;
	}

	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		View layout	= LayoutInflater.from(_context).inflate(R.layout.leshop_web_dialog, null);
		
		// Set up the webview.
		_webView = (CleanWebView)layout.findViewById(R.id.dialog_webview);
		_webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Links tapped in the page are loaded in this same view rather than handed to another app;
		// returning false lets the view carry on with the load.
		_webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView wView, String urlString) {
				wView.loadUrl(urlString);
				
				return false;
			}
		});
        _webView.loadUrl(_url);

		// Set up the rest of the view.
        TextView messageView = (TextView)layout.findViewById(R.id.dialog_message);
		messageView.setText(_title);
	       
		Button okButton	= (Button)layout.findViewById(R.id.button_ok);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {                               
				dismiss();
			}
		});
		
		setContentView(layout);
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
    
    
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// The null check covers a stop before onCreate built the view; clearing the field keeps a
    	// later stop from destroying the same view twice.
    	if (_webView != null) {
    		_webView.removeAndDestroy();
    		_webView = null;
    	}
    }
    
    
    
    @Override
    public void onAttachedToWindow() {
    	String label = null;
    	// Maps the origin to an analytics label, for example SUMMARY gives "Summary"; the default
    	// branch is reached only by an origin not listed here.
    	switch (_origin) {
    	case TOTAL:			label = "Total";			break;
    	case SUMMARY:		label = "Summary";			break;
    	case DELIVERY_DATE:	label = "Delivery Date";	break;
    	default:			Log.e("IFXShop", "Unknown origin in LeShopWebDialog: " + _origin); label = null; break;
    	}
    	
    	if (label != null) {
    		GoogleAnalytics.send(getContext(), GAScreen.CHECKOUT_WEB_VIEW, label);
    	} else {
    		// Without a label, the checkout web view screen is still recorded, just without the
    		// origin.
    		GoogleAnalytics.send(getContext(), GAScreen.CHECKOUT_WEB_VIEW);
    	}
    }
    
    
}
