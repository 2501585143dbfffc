/*
 * Shows an order-failure screen built from the model's order confirmation. onCreate caches the
 * confirmation and inflates the layout, and each onAppear re-runs updateView to fill in the
 * message, try-again label, order number and click handlers. The bar's OK button aborts the
 * checkout transition, the try-again row moves forward with NEXT, and back uses backTransition.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.contact.ContactScreenController;
import com.pelmeria.leshop.contact.ContactScreenServiceMode;
import com.pelmeria.leshop.webservice.OrderConfirmation;

public class OrderErrorViewController extends LSAbstractCheckoutViewController {
	private OrderConfirmation _orderConfirmation;

	@Override
	public void onCreate() {
		super.onCreate();
		_orderConfirmation = getModel().getOrderConfirmation();
		setView(LayoutInflater.from(getContext()).inflate(R.layout.checkout_order_error, null));
	}

	@Override
	public String getTitle() {
		return getContext().getString(R.string.error);
	}

	@Override
	public NavigationBar getNavigationBar() {
		NavigationBar bar = new NavigationBar(getContext(), false, true);

		// override text of next button
		Button nextButton = bar.getNextButton();
		// The next button's drawables are cleared and its label is replaced with OK, so it no
		// longer looks like a forward arrow.
		nextButton.setCompoundDrawables(null, null, null, null);
		nextButton.setText(R.string.ok);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getManager().getProcessor().abortTransition(getNavigationController());
			}
		});
		return bar;
	}

	@Override
	public void onAppear() {
		super.onAppear();
		updateView();
	}

	protected void updateView() {
		final Context context = getContext();
		View view = getView();

		// set message
		ViewGroup messages = (ViewGroup)view.findViewById(R.id.messages);
		// updateView runs on every onAppear, so old messages are removed first to keep them from
		// stacking up.
		messages.removeAllViews();
		addMessage(messages, _orderConfirmation.getMessage());

		TextView tryAgain = (TextView)view.findViewById(R.id.try_again);
		View tryAgainContainer = view.findViewById(R.id.try_again_container);

		// Pickup-box mode takes precedence over pickup for the label. Because pending-order mode
		// is checked afterwards, it overrides either choice with the payment-section text.
		if (getManager().isPickupBoxMode()) {
			tryAgain.setText(R.string.try_again_from_date_section);
		} else if (getManager().isPickup()) {
			tryAgain.setText(R.string.try_again_from_payment_section);
		}

		tryAgainContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getManager().getProcessor().nextTransition(getNavigationController(),
						CheckoutTransition.NEXT, OrderErrorViewController.this);
			}
		});

		if (getManager().isPendingOrderMode()) {
			tryAgain.setText(R.string.try_again_from_payment_section);
		}

		String orderNumber = _orderConfirmation.getOrderId();

		TextView orderNumberView = (TextView)view.findViewById(R.id.order_number);
		View contact = view.findViewById(R.id.contact);

		// A null or empty order id hides the number row, restyles the contact row as a single list
		// item and switches its label to the customer-support text.
		if (orderNumber != null && orderNumber.length() > 0) {
			orderNumberView.setText(orderNumber);
		} else {
			orderNumberView.setVisibility(View.GONE);
			contact.setBackgroundResource(R.drawable.list_item_single);
			TextView contactLabel = (TextView)view.findViewById(R.id.contact_label);
			contactLabel.setText(R.string.contact_our_customer_support);
		}

		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;

				// A user without a store opens ContactScreenController; a user with a store opens
				// ContactScreenServiceMode.
				if(App.getCurrentUser().getStore() == null){
					intent = new Intent(context, ContactScreenController.class);
				}else{
					intent = new Intent(context, ContactScreenServiceMode.class);
				}

				getNavigationController().addViewController(intent);
			}
		});
	}

	@Override
	protected void onBack() {
		backTransition();
	}

	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.CHECKOUT_ORDER_ERROR;
	}
}
