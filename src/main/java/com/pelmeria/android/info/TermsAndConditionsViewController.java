/*
 * Shows the terms and conditions as a local HTML asset in a WebView. The asset is chosen per
 * selected shop, with shop 0's file used when the shop has none. The WebView is created in getView
 * and destroyed in onDestroy, so getView must run before onDestroy.
 */
package com.pelmeria.android.info;

import android.view.View;
import android.webkit.WebView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigateBackClickListener;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.util.FileUtil;
import com.pelmeria.ifxshop.R;

public class TermsAndConditionsViewController extends ViewController {

	private static final boolean LOG_DEBUG = false;

	private WebView _webView;

	@Override
	public void onCreate() {
		NavigationBar navigationBar = new NavigationBar(getContext(), true, false);
		navigationBar.setOnBackClickListener( new NavigateBackClickListener(this));
		setNavigationBar(navigationBar);
	}

	@Override
	public String getTitle() {
		return getContext().getString(R.string.terms_and_conditions);
	}

	@Override
	public View getView() {

		// The path is "info/agb" plus the shop id plus ".html", so shop 7 gives "info/agb7.html".
		// If that asset is missing, "info/agb0.html" is used, and that file is not checked.
		String relativePath = getTermsAndConditionsPath(App.getSelectedShopId());

		if (!FileUtil.existsAsset(getContext(), relativePath)) {
			relativePath = getTermsAndConditionsPath(0);
		}

		// Built on the application context rather than the controller's own context.
		_webView = new WebView(App.getInstance().getApplicationContext());

		_webView.loadUrl("file:///android_asset/" + relativePath);

		return _webView;
	}
	
	@Override
	public NavigationBar getNavigationBar() {
		NavigationBar navigationBar = new NavigationBar(getContext(), R.layout.navigation_bar);
		navigationBar.getTitleView().setText(R.string.terms_and_conditions);
		return navigationBar;
	}
	

	@Override
	public void onDestroy() {
		// release WebView resources
		_webView.setWebViewClient(null);
		// After destroy the WebView can no longer be used, so the field is cleared as well.
		_webView.destroy();
		_webView = null;
	}
	
	private String getTermsAndConditionsPath(int shopId) {
		return "info/agb" + shopId + ".html";
	}

}
