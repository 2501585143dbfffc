/*
 * Builds the closing order-acknowledgement screen from its own layout. It shows the server's
 * acceptance message, or a default thank-you when that message is absent, and the order id
 * formatted by IdUtil, or hides that row when there is no id. The next button is relabelled End
 * and the back button is hidden. Both End and the hardware back key advance with NEXT, so the flow
 * cannot be reversed from here.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

public class OrderAcknowledgeViewController extends AbstractCheckoutViewController {

	public View getView() {
		final Context context = getContext();
		final LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.order_acknowlegde, null);
		
		TextView text = (TextView)view.findViewById(R.id.text);
		String acceptanceMessage = _checkoutModel.getAcceptanceMessage();
		// A null or empty message falls back to the default thank-you string.
		if (acceptanceMessage == null || acceptanceMessage.length() == 0) {
			text.setText(R.string.thank_you_for_your_order);
		} else {
			text.setText(acceptanceMessage);
		}
		
		TextView label = (TextView)view.findViewById(R.id.label);
		TextView number = (TextView)view.findViewById(R.id.number);
		if (_checkoutModel.getOrderId() != null) {
			label.setText(context.getString(R.string.orderid)+": ");
			number.setText(IdUtil.byteArrayToString(_checkoutModel.getOrderId()));
		} else {
			final View numberContainer = view.findViewById(R.id.order_container);
			numberContainer.setVisibility(View.GONE);
		}
		
		setupNavigationController(context.getString(R.string.order_acknowledge));
		NavigationBar navBar = getNavigationBar();
		Button nextButton = navBar.getNextButton();
		nextButton.setText(R.string.end);
		TextView backButton = navBar.getBackButton();
		backButton.setVisibility(View.GONE);

		return view;
	}
	

	// KEYBOARD HANDLERS

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the back press, and leaving this screen moves the checkout
		// forward instead of back.
		_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, null);
		return true;
	}

	@Override
	protected void onContinue() {
		_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, null);
	}
	
}
