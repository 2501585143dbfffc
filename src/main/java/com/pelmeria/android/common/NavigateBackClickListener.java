/*
 * A click listener that calls back() on a navigation controller. The controller is passed in
 * directly or taken from a ViewController.
 */
package com.pelmeria.android.common;

import android.view.View;

public class NavigateBackClickListener implements View.OnClickListener {
	private NavigationController _navController;
	
	public NavigateBackClickListener(NavigationController navController) {
		_navController = navController;
	}
	
	/**
	 * The controller is fetched once, here; if the ViewController has none yet, onClick later
	 * throws NullPointerException.
	 */
	public NavigateBackClickListener(ViewController viewController) {
		_navController = viewController.getNavigationController();
	}
	
	@Override
	public void onClick(View v) {
		_navController.back();
	}
}
