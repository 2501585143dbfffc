/*
 * Adds a checkout row that opens the order detail screen when tapped. getView inflates a static
 * layout, and onClick builds an Intent for OrderDetailViewController with the VIEW category and
 * pushes it through the injected NavigationController.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.viewcontrollers.OrderDetailViewController;

public class ShowOrderDetailListItem extends ListItem {
	private NavigationController _navController;
	
	public ShowOrderDetailListItem(Context context, NavigationController navController) {
		super(context);
		_navController = navController;
	}

	@Override
	public View getView() {
		return LayoutInflater.from(_context).inflate(R.layout.list_item_order_detail, null);
	}
	
	@Override
	protected void onClick() {
		// The screen is pushed through the navigation controller and not started directly, so it
		// joins that controller's view stack.
		Intent i = new Intent(_context, OrderDetailViewController.class);
		i.addCategory("com.pelmeria.intent.category.VIEW");
		_navController.addViewController(i);
	}
}
