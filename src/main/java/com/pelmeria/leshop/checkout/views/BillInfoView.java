/*
 * Provides a checkout component with no title whose content is the bill-info layout, inflated anew
 * on each getContentView call.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pelmeria.leshop.R;

public class BillInfoView extends ViewWithTitle {
	
	public BillInfoView (Context context) 
	{
		super(context, null);
		init();
	}

	@Override
	public View getContentView() 
	{
		LayoutInflater 	inflater 	= LayoutInflater.from(_context);
		View			view		= inflater.inflate(R.layout.checkout_item_bill_info, null);
		return view;
	}
}
