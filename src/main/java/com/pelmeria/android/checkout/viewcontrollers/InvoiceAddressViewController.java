/*
 * Shows the invoice-address step of checkout as a list holding either an entry for adding a new
 * address or the loaded address whose id matches the model's invoice address id, with a long press
 * offering an Edit action. The processor's state chooses what Continue does. In ADDRESS_INVOICE it
 * advances with NEXT. In the two new-account states it first sends an add-account request and
 * advances only when the completion callback runs. Request failures are logged and passed to
 * handleException.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.listitems.AddressListItem;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationBar;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.contextmenu.ContextMenu;
import com.pelmeria.android.common.contextmenu.MenuItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class InvoiceAddressViewController extends AbstractCheckoutViewController implements CheckoutManager.CheckoutAddAccountResponseHandler, AdapterView.OnItemLongClickListener {

	private static final boolean LOG_DEBUG = false;

	@Override
	public View getView() {
		View view = super.getView();
		final Context context = getContext();
		setupNavigationController(context.getString(R.string.invoice_address));
		// Only ADDRESS_INVOICE outside checkout mode hides the next button; the new-account states
		// keep it, and any other state is only logged.
		switch (_checkoutManager.getProcessor().getState()) {
			case ADDRESS_INVOICE:
				if (_checkoutManager.getProcessor().isCheckout() == false) {
					NavigationBar navBar = getNavigationBar();
					Button button = navBar.getNextButton();
					button.setVisibility(View.GONE);
				}
				break;
			case ADDRESS_INVOICE_NEW_COMPANY_ACCOUNT:
			case ADDRESS_INVOICE_NEW_PRIVATE_ACCOUNT:
				// nix
				break;
			default:
				Log.e("IFXShop", "getView(): invalid state="+_checkoutManager.getProcessor().getState());
				break;
		}
		return view;
	}
	

	@Override
	protected ArrayList<ListItem> getListItems() {
		final Context context = getContext();
		final NavigationController navController = getNavigationController();
		ArrayList<ListItem> listItems = new ArrayList<ListItem>();
		// getInvoiceAddress returns null when no loaded address carries the model's invoice
		// address id, so the list then offers only the add-new entry.
		Address invoiceAddress = getInvoiceAddress();
		if (invoiceAddress == null) {
			Intent intent = new ComponentIntent(context, R.string.classCheckoutAddressDetail);
			intent.addCategory("com.pelmeria.intent.category.VIEW");
			listItems.add(new MenuListItem(context, navController, 0, context.getString(R.string.add_new_address), null, intent));
		} else {
			// The item comes from ComponentUtil for a string resource and is cast to
			// AddressListItem, so that resource must yield an AddressListItem or the cast throws
			// ClassCastException.
			AddressListItem listItem = (AddressListItem)ComponentUtil.getComponentInstanceWithContext(getContext(), R.string.classCheckoutAddressListItem);
			listItem.setAddress(invoiceAddress);
			// In checkout mode the row is not checkable and gets no intent; otherwise tapping it
			// opens the address detail view through the navigation controller.
			if (_checkoutManager.getProcessor().isCheckout() == true) {
				listItem.setCheckable(false);
			} else {
				listItem.setNavigationController(navController);
				listItem.setIntent(getEditAddressIntent());
			}
			listItems.add(listItem);
			// The long-click listener is registered only in this branch, so the add-new entry
			// never gets the Edit menu.
			_listView.setOnItemLongClickListener(this);
		}
		return listItems;
	}
	

	// OnItemLongClickListener IMPLEMENTATION
	
	public boolean onItemLongClick(AdapterView<?> parent, View view,  int position, long id) {
        // The Edit item ignores position because the list holds at most one address row. Returning
        // true consumes the long click.
        final Context context = getContext();
		ContextMenu contextMenu = new ContextMenu(context);
        contextMenu.setHeaderTitle(context.getString(R.string.address));
        MenuItem editMenuItem = contextMenu.add(R.string.edit);
        editMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			public void onMenuItemClicked(MenuItem menuItem) {
				Intent intent = getEditAddressIntent();
				final NavigationController navController = getNavigationController();
				navController.addViewController(intent);
			}
        });
        Dialog contextDialog = contextMenu.createDialog();
        contextDialog.show();
		return true;
	}
	
	
	// CLICK HANDLERS
	
	private Intent getEditAddressIntent() {
		// Adding and editing use the same component and category, so the intent itself does not
		// tell the detail view which mode it is in.
		Intent intent = new ComponentIntent(getContext(), R.string.classCheckoutAddressDetail);
		intent.addCategory("com.pelmeria.intent.category.VIEW");
		return intent;
	}
	
	@Override
	protected void onContinue() {
		final Context context = getContext();
		// This check reads the account's invoice address, not the id lookup used to build the
		// list, so the two can disagree.
		if (_checkoutModel.getAccount().getInvoiceAddress() == null) {
			this.showAlertDialog(context.getString(R.string.error), context.getString(R.string.invoice_address_missing));
		} else {
			switch (_checkoutManager.getProcessor().getState()) {
				case ADDRESS_INVOICE:
					_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, null);
					break;
				case ADDRESS_INVOICE_NEW_COMPANY_ACCOUNT:
				case ADDRESS_INVOICE_NEW_PRIVATE_ACCOUNT:
					addAccountRequest();
					break;
				default:
					Log.e("IFXShop", "onContinue(): invalid state="+_checkoutManager.getProcessor().getState());
					break;
			}
		}
		// super.onContinue runs in every branch, including after the missing-address alert.
		super.onContinue();
	}
	
	@Override
	protected void onBack() {
		_checkoutManager.getProcessor().backTransition(getNavigationController());
		super.onBack();
	}
	
	
	// REQUEST HANDLERS
	
	private void addAccountRequest() {
		_checkoutManager.sendAddAccountRequest(getContext(), this);
	}

	/**
	 * Called when the request sent by addAccountRequest succeeds; it takes the same NEXT
	 * transition as the ADDRESS_INVOICE path.
	 */
	public void addAccountRequestCompleted() {
		_checkoutManager.getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, null);
	}

	public void addAccountRequestFailed(Exception exception) {
		Log.e("IFXShop", "addAccountRequestFailed(): "+exception.getMessage());
		handleException(exception);
	}
	
	
	// HELPERS
	
	protected Address getInvoiceAddress() {
		// Linear scan that returns the first address whose id equals the invoice id by
		// IdUtil.isIdEqual; an empty list or no match returns null.
		byte[] invoiceAddressId = _checkoutModel.getInvoiceAddressId();
		for (Address address : _checkoutModel.getAddresses()) {
			if (IdUtil.isIdEqual(address.getId(), invoiceAddressId) == true) {
				return address;
			}
		}
		return null;
	}

}
