/*
 * Lets the user allow or refuse part delivery with a single-choice Yes/No list under a section
 * header. _partDelivery holds the pending choice: it is loaded from the model when the view is
 * built, changed by item clicks, and written back only on Continue. _selectedPosition maps that
 * choice to a list row so the check mark can be restored each time the view appears.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.listitems.CheckableListItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.SectionListItem;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class PartDeliveryViewController extends AbstractCheckoutViewController {

	private boolean _partDelivery;
	
	private int _selectedPosition;
	
	
	// VIEWCONTROLLER IMPLEMENTATION
	
	@Override
	public View getView() {
		// Reloading from the model here drops any unsaved click whenever the view is rebuilt.
		initializePosition();
		View view = super.getView();
		final Context context = getContext();
		setupNavigationController(context.getString(R.string.part_delivery));
		return view;
	}

	@Override
	public void onAppear() {
		super.onAppear();
		updatePosition();
		// The check mark follows the pending value, not the model, so a click made before leaving
		// stays visible on return.
		_listView.setItemChecked(_selectedPosition, true);
	}
	
	
	// CLICK HANDLERS
	
	@Override
	protected void onBack() {
		_checkoutManager.getProcessor().backTransition(getNavigationController());
		super.onBack();
	}

	@Override
	protected void onContinue() {
		_checkoutModel.setPartDelivery(_partDelivery);
		_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, null);
		super.onContinue();
	}

	
	// AbstractListViewController IMPLEMENTATION
	
	@Override
	protected ArrayList<ListItem> getListItems() {
		final Context context = getContext();
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		// Row 0 is the header and rows 1 and 2 are Yes and No; updatePosition and setPosition
		// hard-code this order.
		_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listItems.add(new SectionListItem(context, context.getString(R.string.allow_part_delivery)));
		listItems.add(new CheckableListItem(context, context.getString(R.string.yes), true));
		listItems.add(new CheckableListItem(context, context.getString(R.string.no), true));
		return listItems;
	}
	
	
	// HELPERS
	
	private void initializePosition() {
		_partDelivery = _checkoutModel.getPartDelivery();
		updatePosition();
	}
	
	private void updatePosition() {
		if (_partDelivery == true) {
			// Example: true selects row 1 (Yes) and false selects row 2 (No).
			_selectedPosition = 1; 
		} else {
			_selectedPosition = 2; 
		}	
	}
	
	private void setPosition(int position) {
		// A click on row 0, the header, or any other position leaves the choice unchanged.
		switch (position) {
			case 1:
				_partDelivery = true;
				break;
			case 2:
				_partDelivery = false;
				break;
		}
	}

	
	// CUSTOM ListView ITEM LISTENER
	
	@Override
	public void onItemClick(int position) {
		setPosition(position);
	}

}
