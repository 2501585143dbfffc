/*
 * Shows the order review before sending. It holds a terms-acceptance checkbox bound to
 * _termsAndConditionsAreAccepted through _extendedModel, a link to the terms text, and an invoice
 * summary. A remark link is added only in the SUMMARY_WITH_REMARK state. Send refuses to continue
 * until the terms are accepted, then sends a place-order request. The completion callback advances
 * with NEXT and the failure callback logs the error and passes it to handleException.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.listitems.CheckBoxListItem;
import com.pelmeria.android.checkout.listitems.SummaryListItem;
import com.pelmeria.android.checkout.model.BeanKeyValueModel;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.common.lists.SectionListItem;
import com.pelmeria.android.info.TermsAndConditionsViewController;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class SummaryViewController extends AbstractCheckoutViewController implements CheckoutManager.CheckoutPlaceOrderResponseHandler {

	private static final boolean LOG_DEBUG = false;
	
	/**
	 * Starts false with each new controller, so acceptance must be given again each time this
	 * screen is created.
	 */
	private boolean _termsAndConditionsAreAccepted;
	
	private BeanKeyValueModel _extendedModel;

	public SummaryViewController() {
		_extendedModel = new BeanKeyValueModel(this);		
	}
	
	@Override
	public View getView() {
		View view = super.getView();
		final Context context = getContext();
		setupNavigationController(context.getString(R.string.overview));
		NavigationBar navBar = getNavigationBar();
		Button next = navBar.getNextButton();
		next.setText(R.string.send);
		return view;
	}
	

	@Override
	protected ArrayList<ListItem> getListItems() {
		final Context context = getContext();
		final NavigationController navController = getNavigationController();
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		
		listItems.add(new SectionListItem(context, context.getString(R.string.terms_and_conditions)));
		// The checkbox writes the field above through the key termsAndConditionsAreAccepted, and
		// its third argument starts it unchecked.
		listItems.add(new CheckBoxListItem(context, context.getString(R.string.accept_terms_and_conditions), false, 0,  _extendedModel, "termsAndConditionsAreAccepted"));
		Intent intent = new Intent(context, TermsAndConditionsViewController.class);
		intent.addCategory("com.pelmeria.intent.category.VIEW");
		listItems.add(new MenuListItem(context, navController, 0, context.getString(R.string.read_terms_and_conditions), null, intent));
		
		if (_checkoutManager.getProcessor().getState() == CheckoutState.SUMMARY_WITH_REMARK) {
			listItems.add(new SectionListItem(context, context.getString(R.string.remark)));
			// RemarkViewController reads the same processor state, SUMMARY_WITH_REMARK here, so it
			// opens in its save-and-return mode rather than as a checkout step.
			Intent remarkIntent = new Intent(context, RemarkViewController.class);
			remarkIntent.addCategory("com.pelmeria.intent.category.VIEW");
			listItems.add(new MenuListItem(context, navController, 0, context.getString(R.string.add_remark), null, remarkIntent));
		}
	
		listItems.add(new SectionListItem(context, context.getString(R.string.invoice)));
		// The summary comes from the model as it stands when the list is built.
		listItems.add(new SummaryListItem(context, _checkoutModel.getSummary()));
		
		return listItems;
	}
		

	// CLICK HANDLERS
	
	@Override
	protected void onBack() {
		_checkoutManager.getProcessor().backTransition(getNavigationController());
		super.onBack();
	}

	@Override
	protected void onContinue() {
		final Context context = getContext();
		// The early return also skips super.onContinue, unlike the path that sends the order.
		if (_termsAndConditionsAreAccepted == false) {
			this.showAlertDialog(context.getString(R.string.error), context.getString(R.string.terms_and_conditions_not_accepted));
			return;
		}
		orderRequest();
		super.onContinue();
	}

	
	// REQUEST HANDLERS

	private void orderRequest() {
		// The result arrives only through placeOrderRequestCompleted or placeOrderRequestFailed.
		_checkoutManager.sendPlaceOrderRequest(getContext(), this);
	}
	
	public void placeOrderRequestCompleted() {
		_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, null);
	}

	public void placeOrderRequestFailed(Exception exception) {
		Log.e("IFXShop", "placeOrderRequestFailed(): "+exception.getMessage());
		handleException(exception);
	}

}
