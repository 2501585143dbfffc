/*
 * Provides the "for all questions" checkout component: an optional order number row and a contact
 * row. Tapping the contact row pushes the regular contact screen, or the service-mode one when the
 * user has a store, onto the navigation controller.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.contact.ContactScreenController;
import com.pelmeria.leshop.contact.ContactScreenServiceMode;

/**
 * Contact view component.
 */
public class ContactView extends ViewWithTitle {
	
	private NavigationController		_navController;
	private String 						_orderId;
	
	/**
	 * Only this constructor stores the navigation controller and order id and calls init.
	 */
	public ContactView(Context context, NavigationController navController, String orderId) {
		super(context, context.getString(R.string.for_all_questions));
		_navController = navController;
		_orderId = orderId;
		init();
	}
	
	/**
	 * Leaves the navigation controller and order id null and does not call init.
	 */
	public ContactView(Context context)
	{
		super(context, "");
	}

	@Override
	public View getContentView() {
		
		LayoutInflater 	inflater 	= LayoutInflater.from(_context);
		View			view		= inflater.inflate(R.layout.checkout_item_contact, null);
		
		// Order Id.
		TextView orderNumberView = (TextView) view.findViewById( R.id.order_number );
        View contactView = view.findViewById( R.id.contact );

        // Without an order id, the number row is hidden and the contact row takes the single-item
        // background, because it now stands alone.
        if (_orderId != null) {
            orderNumberView.setText(_orderId);
        } else {
            orderNumberView.setVisibility(View.GONE);
            contactView.setBackgroundResource(R.drawable.list_item_single);
        }

        // Contact view click listener.
        contactView .setOnClickListener(
        								new View.OnClickListener() {
        									@Override
        									public void onClick(View arg0) {
        																		
        										// Without a store the regular contact screen is shown, otherwise the service mode one
        										Intent intent = App.getCurrentUser().getStore() == null ? 	
        																new Intent (_context, ContactScreenController.class) : 
        																new Intent (_context, ContactScreenServiceMode.class)	;
        										
        										// Needs _navController, which only the
        										// three-argument constructor sets.
        										_navController.addViewController(intent);
        									}
        								}				
        	);
		return view;
	}
}
