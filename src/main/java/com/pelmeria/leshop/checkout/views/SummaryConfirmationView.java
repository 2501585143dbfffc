/*
 * Shows the order confirmation section: a fixed localized title above a static layout inflated
 * without a parent, with no data of its own.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.leshop.R;

public class SummaryConfirmationView extends ViewWithTitle {
	public SummaryConfirmationView(Context context) {
		super(context, context.getString(R.string.order_confirmation));
		init();
	}

	public View getContentView() {
		return LayoutInflater.from(_context).inflate(R.layout.checkout_item_summary_confirmation, null);
	}
}
