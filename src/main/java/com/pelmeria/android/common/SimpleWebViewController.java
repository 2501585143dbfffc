/*
 * Shows one web page whose URL and title come from the launching intent, under a navigation bar
 * whose visible button returns to the previous controller. onCreate reads the extras and builds
 * the bar, and getView then builds and loads the WebView.
 */
package com.pelmeria.android.common;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.util.TouchDelegateUtil;
import com.pelmeria.ifxshop.R;

public class SimpleWebViewController extends ViewController {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_TITLE = "title";
	public static final String SHOW_OK_BUTTON = "show_ok";
	private static final boolean LOG_DEBUG = false;
	private String _showOK;

	private WebView _webView;
	private String _title;
	private String _url;

	public SimpleWebViewController() {
		super();
	}

	@Override
	public String getTitle() {
		return _title;
	}

	@Override
	public void onCreate() {
		Intent intent = getIntent();
		_url = intent.getStringExtra(EXTRA_URL);
		_title = intent.getStringExtra(EXTRA_TITLE);
		_showOK = intent.getStringExtra(SHOW_OK_BUTTON);
		// getContext already works here because setupViewController sets the activity before
		// calling onCreate.
		setupNavigationBar(_showOK);
	}

	@Override
	public View getView() {
		// A new WebView with JavaScript and DOM storage enabled is built on each call; if anything
		// throws, the error is logged and whatever _webView already held, possibly null, is
		// returned.
		try {
			_webView = new WebView(App.getInstance().getApplicationContext());
			_webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			WebSettings webSettings = _webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setDomStorageEnabled(true);
			_webView.loadUrl(_url);
		}catch(Exception e){
			Log.e("Failed to Load URL",e.getMessage(),e);
		}
		return _webView;
	}

	protected NavigationBar createNavigationBar() {
		return new NavigationBar(getContext(), true, false);
	}

	protected void setupNavigationBar(String okButtonFlag) {
		NavigationBar navBar = createNavigationBar();

		TextView backButton = navBar.getBackButton();
		TextView okButton = (TextView) navBar.getNextButton();

		// Only the exact string "true" selects OK mode: back is hidden and next shows the text Ok
		// with its icons removed. Any other value, including a missing extra, keeps the back
		// button, tints its left icon and widens its touch area.
		if (okButtonFlag!=null && !okButtonFlag.isEmpty()
				&& okButtonFlag.equals("true")){
			navBar.setShowBackButton(false);
			navBar.setShowNextButton(true);

			okButton.setCompoundDrawables(null, null, null,null);
			okButton.setText("Ok");
			// The navigation controller is looked up at click time, and back() then pops this
			// page.
			okButton.setOnClickListener( v -> {
				getNavigationController().back();
			});
		}else {
			navBar.setShowBackButton(true);
			if (backButton.getCompoundDrawables()[0] != null)
				backButton.getCompoundDrawables()[0].setColorFilter(getContext().getColor(R.color.black_bg_color), PorterDuff.Mode.SRC_ATOP);
			TouchDelegateUtil.expandTouchArea(navBar.getView(), backButton, getContext().getResources().getInteger(R.integer.extraPadding));

			backButton.setOnClickListener( v -> {
				getNavigationController().back();
			});
		}
		setNavigationBar(navBar);
	}
}
