/*
 * Shows the total-amount checkout screen: messages and a TotalView built from the model's total,
 * plus a bottom bar whose next button follows the model's canContinue flag. Continuing is allowed
 * only when the current user has at least one deliverable postal address; otherwise an alert is
 * shown. With such an address, the checkout processor moves on with NEXT, and this controller acts
 * as the transition's error handler.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.webservice.leshop.Message;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.views.TotalView;
import com.pelmeria.leshop.webservice.Total;

/**
 * Total amount view.
 */
public class TotalViewController extends LSAbstractCheckoutViewController 
								 implements TransitionErrorHandler {

	private static final boolean LOG_DEBUG = false;
	
	@Override
	public String getTitle() {
		return getContext().getString(R.string.total_amount);  
	}
	
	@Override
	public View getView() {
		
		Context 		context 	= getContext();
		Total 			total 		= getModel().getTotal();
		
		setStatusBarColor();
		
		LayoutInflater 	inflater 	= LayoutInflater.from(context);
		View			view		= inflater.inflate(R.layout.checkout_total, null);		
		
		// Total info view.
		ViewGroup container = (ViewGroup) view.findViewById( R.id.total_container );
		// With no total, neither the messages nor the total view are added, but the bottom bar is
		// still built.
		if (total != null) {
			
			// Messages.
			Message message = total.getMessage();
			addMessage( (ViewGroup) view.findViewById( R.id.messages ), message );
			
			// Total info view.
			TotalView totalView = new TotalView(context, getNavigationController(), null, total, false);
			container.addView( totalView );
			

	   }
		
		_frameLayout.addView( view );

		super.setupBottomBar();

		// Parsed as (model null or canContinue() null) ? true : canContinue(), so the button is
		// disabled only when the model explicitly returns false.
		boolean canContinue = getModel()==null || getModel().canContinue()==null? true : getModel().canContinue();
		getBottom().getNextButton().setEnabled(canContinue);
		getBottom().getView().setBackgroundColor(context.getColor(R.color.leshop_background));
		return _frameLayout;
	}
	
	@Override
	protected void onBack() {
		
		// Back button.
		backTransition();
	}

	@Override
	protected void onContinue() {
		// Check if there are valid delivery addresses.
		boolean hasValidDeliveryAddresses = false;
		// The first address with a postal address that is not undeliverable is enough; an empty
		// address list leads to the alert.
		for (Address a : App.getCurrentUser().getAddresses()) {			
			if (a.getPostalAddress() != null &&
				!a.getPostalAddress().isUndeliverable())
			{
				hasValidDeliveryAddresses = true;
				break;
			}
		}
		if (!hasValidDeliveryAddresses) {
			showAlertDialog( R.string.no_delivery_addresses_title, R.string.no_delivery_addresses_message_iphone );
		} else {			
			// This controller is passed as the TransitionErrorHandler for the NEXT transition.
			getManager().getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
		}
	}
		
	/**
	 * Returns the corresponding Google Analytics screen.
	 */
	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.CHECKOUT_TOTAL;
	}
	
	@Override
	public void setStatusBarColor() {
		super.setStatusBarColor();
	}
}
