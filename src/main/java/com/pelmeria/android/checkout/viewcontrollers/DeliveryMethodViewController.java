/*
 * Shows the checkout model's delivery methods as a single-choice list and saves the chosen one
 * before the next checkout step. Rows and model methods share the same index, so getInitialIndex
 * maps the stored method id to the row checked on appear, and setIndex maps the checked row back
 * to an id. onContinue refuses to go on when no row is checked. Transition errors come back
 * through onTransitionError.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.checkout.listitems.CheckableListItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.webservice.types.DeliveryMethod;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

public class DeliveryMethodViewController extends AbstractCheckoutViewController
		implements TransitionErrorHandler {

	/**
	 * Falls back to 0 when nothing is stored or the stored id is no longer offered, so the first
	 * method is checked by default. If the stored id equals the third method, the result is 2.
	 */
	protected int getInitialIndex() {
		int index = 0;
		byte[] selectedDeliveryMethodId = _checkoutModel.getSelectedDeliveryMethodId();
		if (selectedDeliveryMethodId != null) {
			Vector<DeliveryMethod> deliveryMethods = _checkoutModel.getDeliveryMethods();
			if (deliveryMethods != null) {
				for (int i = 0; i < deliveryMethods.size(); i++) {
					DeliveryMethod deliveryMethod = deliveryMethods.get(i);
					if (deliveryMethod.getId() != null &&
							Arrays.equals(deliveryMethod.getId(), selectedDeliveryMethodId)) {
						index = i;
						break;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Ignores an index past the end or a method without an id; otherwise stores the id and pushes
	 * it with updateUserModel.
	 */
	protected void setIndex(int index) {
		Vector<DeliveryMethod> deliveryMethods = _checkoutModel.getDeliveryMethods();
		if (deliveryMethods != null && index < deliveryMethods.size()) {
			DeliveryMethod deliveryMethod = deliveryMethods.get(index);
			if (deliveryMethod != null && deliveryMethod.getId() != null) {
				_checkoutModel.setSelectedDeliveryMethodId(deliveryMethod.getId());
				_checkoutManager.updateUserModel();
			}
		}
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	public View getView() {
		View view = super.getView();
		setupNavigationController(getContext().getString(R.string.delivery_method));
		return view;
	}

	@Override
	public void onAppear() {
		super.onAppear();

		int position = getInitialIndex();
		_listView.setItemChecked(position, true);
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	protected ArrayList<ListItem> getListItems() {
		ArrayList<ListItem> items = new ArrayList<ListItem>();

		_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		Vector<DeliveryMethod> methods = _checkoutModel.getDeliveryMethods();
		if (methods != null) {
			for (int i = 0; i < methods.size(); i++) {
				DeliveryMethod method = methods.get(i);
				// Row i is method i, which both index mappings rely on.
				items.add(new CheckableListItem(getContext(), method.getMethod(), true));
			}
		}

		return items;
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onContinue() {
		Context context = getContext();
		
		int pos = _listView.getCheckedItemPosition();
		// No row checked: the user gets an error dialog and stays on this step.
		if (pos == ListView.INVALID_POSITION) {
			showAlertDialog(context.getString(R.string.error),
					context.getString(R.string.invalid_input));
		}
		else {
			// Saved before the transition so the next step sees the chosen method.
			setIndex(pos);
			
			_checkoutManager.getProcessor().nextTransition(
					getNavigationController(), CheckoutTransition.NEXT, this);

			super.onContinue();
		}
	}

	@Override
	protected void onBack() {
		_checkoutManager.getProcessor().backTransition(getNavigationController());

		super.onBack();
	}

///////////////////////////////////////////////////////////////////////////////

	public void onTransitionError(Exception e) {
		Log.e("IFXShop", "onTransitionError(): " + e.getMessage());
		handleException(e);
	}

}
