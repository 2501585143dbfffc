/*
 * Collects a username, a password, the password repeated and an optional customer number for a new
 * account, then checks the login with the server before moving on. Username, password and customer
 * number are bound to the checkout model, while the repeated password goes through a
 * BeanKeyValueModel wrapping this controller. Continue runs validateInput and, if it passes, sends
 * a check-login request. The completion callback picks NEW_COMPANY_ACCOUNT or NEW_PRIVATE_ACCOUNT
 * from the processor's login state.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.View;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.listitems.EditTextListItem;
import com.pelmeria.android.checkout.model.BeanKeyValueModel;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class NewAccountViewController extends FormCheckoutViewController implements CheckoutManager.CheckoutCheckLoginResponseHandler {

	private static final boolean LOG_DEBUG = false;
	
	private String _passwordAgain;

	/**
	 * _passwordAgain is never assigned in this class; its only source is this model over the
	 * controller, edited under the key passwordAgain.
	 */
	private BeanKeyValueModel _extendedModel;
	
	public NewAccountViewController() {
		_extendedModel = new BeanKeyValueModel(this);		
	}

	@Override
	public View getView() {
		View view = super.getView();
		final Context context = getContext();
		setupNavigationController(context.getString(R.string.new_account));
		return view;
	}
	

	@Override
	protected ArrayList<ListItem> getFormItems() {
		final Context context = getContext();
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		listItems.add(new EditTextListItem(context, context.getString(R.string.user), true, InputType.TYPE_CLASS_TEXT, _checkoutModel, "username"));
	    listItems.add(new EditTextListItem(context, context.getString(R.string.password), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, _checkoutModel, "password"));
	    listItems.add(new EditTextListItem(context, context.getString(R.string.password_again), true, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, _extendedModel, "passwordAgain"));
	    // The customer number is the one field built with false as the third argument, and it uses
	    // a numeric input type.
	    listItems.add(new EditTextListItem(context, context.getString(R.string.customer_number), false, InputType.TYPE_CLASS_NUMBER, _checkoutModel, "customerNumber"));
		return listItems;
	}

	@Override
	protected boolean validateInput() {
		// Base validation runs first, so the mismatch alert appears only when all other checks
		// pass.
		boolean valid = super.validateInput();
		if (valid == false) {
			return false;
		}
		// String.equals is exact and case-sensitive; a null _passwordAgain counts as a mismatch.
		if (_checkoutModel.getPassword().equals(_passwordAgain) == false) {
			final Context context = getContext();
			showAlertDialog(context.getString(R.string.error), context.getString(R.string.password_mismatch));
			return false;
		}
		return true;
	}

	
	// CLICK HANDLERS
	
	@Override
	protected void onContinue() {
		final boolean inputValid = validateInput();
		if (inputValid) {
			final Context context = getContext();
			_checkoutManager.sendCheckLoginRequest(context, this);
		}
		// super.onContinue runs whether or not the request was sent.
		super.onContinue();
	}
	
	@Override
	protected void onBack() {
		_checkoutManager.getProcessor().backTransition(getNavigationController());
		super.onBack();
	}
	

	// REQUEST HANDLERS
	
	public void checkLoginRequestCompleted() {
		// The state reached during login decides the account type, for example
		// LOGIN_NEW_PRIVATE_ACCOUNT leads to NEW_PRIVATE_ACCOUNT; any other state is only logged
		// and does not advance.
		switch (_checkoutManager.getProcessor().getState()) {
			case LOGIN_NEW_COMPANY_ACCOUNT:
				_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEW_COMPANY_ACCOUNT, null);
				break;
			case LOGIN_NEW_PRIVATE_ACCOUNT:
				_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEW_PRIVATE_ACCOUNT, null);
				break;
			default:
				Log.e("IFXShop", "checkLoginRequestCompleted(): invalid state="+_checkoutManager.getProcessor().getState());
				break;
		}
	}

	public void checkLoginRequestFailed(Exception exception) {
		Log.e("IFXShop", "checkLoginRequestFailed(): "+exception.getMessage());
		handleException(exception);
	}
	

}
