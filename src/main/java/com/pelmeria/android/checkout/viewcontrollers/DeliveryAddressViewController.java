/*
 * Lets the user pick or manage delivery addresses in a checkout list. getView chooses checkmark
 * mode when the checkout processor is in checkout and edit mode otherwise, then
 * initializeSelectedAddress picks an address to show first and a preselected one. getListItems
 * builds rows in a fixed order: an optional add row, an optional invoice-address row, then the
 * addresses. updatePosition, setPosition and onItemLongClick all map between row index and address
 * by skipping those leading rows. onContinue stores the selected id only in checkmark mode, and a
 * long press on an editable address offers edit or delete, with a finished delete refreshing the
 * list.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmeria.android.App;
import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.listitems.AddressListItem;
import com.pelmeria.android.checkout.listitems.CheckableListItem;
import com.pelmeria.android.common.ComponentIntent;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.contextmenu.ContextMenu;
import com.pelmeria.android.common.contextmenu.MenuItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.Building;
import com.pelmeria.android.resources.Consignment;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeliveryAddressViewController extends AbstractCheckoutViewController
	implements CheckoutManager.CheckoutDeleteDeliveryAddressResponseHandler,
			   AdapterView.OnItemLongClickListener {

	private static final boolean LOG_DEBUG = false;

	/**
	 * In edit mode each address row opens the address editor; in checkmark mode rows are checkable
	 * and the invoice-address row may be added.
	 */
	private static final int MODE_EDIT = 0;
	private static final int MODE_CHECKMARK = 1;

	private int _mode;
	/**
	 * Id of the chosen address; updatePosition sets it back to null when no row matches it.
	 */
	private byte[] _selectedAddressId;
	/**
	 * Address placed at the top by sortDeliveryAddresses, chosen once in
	 * initializeSelectedAddress.
	 */
	private byte[] _firstAddressId;
	private ArrayList<Address> _addresses;
	/**
	 * Row index in the list view, counting the add and invoice rows ahead of the addresses; -1
	 * when nothing is selected.
	 */
	private int _selectedPosition;

///////////////////////////////////////////////////////////////////////////////

	private boolean hasAddItem() {
		return _checkoutModel.getMayAddDeliveryAddress();
	}

	private boolean hasInvoiceAddressItem() {
		// The invoice row exists only in checkmark mode, so in edit mode only the add row shifts
		// positions.
		return _mode == MODE_CHECKMARK && _checkoutManager.isInvoiceAddressSelectableAsDeliveryAddress();
	}

	private boolean isDefaultDeliveryAddress(Address address) {
		return IdUtil.isIdEqual(App.getCurrentUser().getSyncedUser().getDefaultDeliveryAddressId(), address.getId());
	}

	/**
	 * Tries sources in priority order, accepting each only if its id is non-empty and belongs to a
	 * loaded address: the selected consignment's delivery address, the selected building's
	 * delivery address, an address matching the user's default, the synced user's default id, the
	 * invoice address when its row is shown, then the first address with an id. For example, if
	 * the consignment points to an address no longer loaded, the building's address is tried next.
	 */
	private void initializeSelectedAddress() {
		_addresses = _checkoutModel.getAddresses();
		// Ids of the loaded addresses, used by isValidAddressId to reject ids outside the current
		// list.
		ArrayList<byte[]> ids = new ArrayList<byte[]>();
		for (Address address : _addresses) {
			ids.add(address.getId());
		}
		User user = App.getCurrentUser();
		{
			byte[] consignmentId = _checkoutModel.getSelectedConsignmentId();
			if (user.getConsignments() != null && consignmentId != null) {
				Consignment currentConsignment = findConsignment(user.getConsignments(), consignmentId);
				if (currentConsignment != null) {
					if (isValidAddressId(currentConsignment.getDeliveryAddressId(), ids)) {
						_firstAddressId = currentConsignment.getDeliveryAddressId();
					}
				}
			}
		}
		if (!isValidAddressId(_firstAddressId, ids)) {
			byte[] buildingId = _checkoutModel.getSelectedBuildingId();
			if (user.getBuildings() != null && buildingId != null) {
				Building currentBuilding = findBuilding(user.getBuildings(), buildingId);
				if (currentBuilding != null) {
					if (isValidAddressId(currentBuilding.getDeliveryAddressId(), ids)) {
						_firstAddressId = currentBuilding.getDeliveryAddressId();
					}
				}
			}
		}
		if (!isValidAddressId(_firstAddressId, ids)) {
			if (_addresses != null) {
				for (Address address : _addresses) {
					if (address.getId() != null && isDefaultDeliveryAddress(address)) {
						_firstAddressId = address.getId();
						break;
					}
				}
			}
		}
		if (!isValidAddressId(_firstAddressId, ids)) {
			_firstAddressId = App.getCurrentUser().getSyncedUser().getDefaultDeliveryAddressId();
		}
		if (!isValidAddressId(_firstAddressId, ids)) {
			if (hasInvoiceAddressItem()) {
				byte[] invoiceAddressId = _checkoutModel.getInvoiceAddressId();
				// The loop has no break, but every match assigns the same invoice id.
				for (Address address : _addresses) {
					if (invoiceAddressId != null && address.getId() != null && IdUtil.isIdEqual(address.getId(), invoiceAddressId)) {
						_firstAddressId = invoiceAddressId;
					}
				}
			}
		}
		if (!isValidAddressId(_firstAddressId, ids)) {
			if (_addresses != null) {
				for (Address address : _addresses) {
					if (address.getId() != null) {
						_firstAddressId = address.getId();
						break;
					}
				}
			}
		}
		// A selection already stored in the model wins; the first address is only the fallback
		// preselection.
		_selectedAddressId = _checkoutModel.getSelectedDeliveryAddressId();
		if (_selectedAddressId == null) {
			_selectedAddressId = _firstAddressId;
		}
	}

	/**
	 * Linear search by id; returns null when no consignment matches.
	 */
	private Consignment findConsignment(List<Consignment> consignments, byte[] consignmentId) {
		for (Consignment consignment : consignments) {
			byte[] id = consignment.getId();
			if (IdUtil.isIdEqual(id, consignmentId)) {
				return consignment;
			}
		}
		return null;
	}

	private Building findBuilding(List<Building> buildings, byte[] buildingId) {
		for (Building building : buildings) {
			if (IdUtil.isIdEqual(building.getId(), buildingId)) {
				return building;
			}
		}
		return null;
	}

	/**
	 * Moves every address whose id matches _firstAddressId to the front and keeps the rest in
	 * order, so [A, B, C] with first id B becomes [B, A, C]. With no first id the loaded order
	 * stays.
	 */
	private void sortDeliveryAddresses() {
		if (_firstAddressId != null && _firstAddressId.length > 0) {
			ArrayList<Address> addresses = new ArrayList<Address>(_addresses.size());
			for (Address address : _addresses) {
				if (IdUtil.isIdEqual(address.getId(), _firstAddressId)) {
					addresses.add(address);
				}
			}
			for (Address address : _addresses) {
				if (!IdUtil.isIdEqual(address.getId(), _firstAddressId)) {
					addresses.add(address);
				}
			}
			_addresses = addresses;
		}
	}

	/**
	 * True only for a non-null, non-empty id equal to one of the given ids; an empty array is
	 * rejected before any search.
	 */
	private boolean isValidAddressId(byte[] addressId, ArrayList<byte[]> ids) {
		boolean valid = addressId != null && addressId.length > 0;
		if (valid) {
			boolean found = false;
			for (byte[] id : ids) {
				if (IdUtil.isIdEqual(addressId, id)) {
					found = true;
					break;
				}
			}
			valid = found;
		}
		return valid;
	}

	/**
	 * Derives _selectedPosition from _selectedAddressId by counting rows in the same order
	 * getListItems adds them. With the add and invoice rows shown and the selected id on the
	 * second address: the add row gives 1, the invoice row 2, the first address 3, and the match
	 * stays at 3.
	 */
	private void updatePosition() {
		if (_selectedAddressId != null) {
			int position = 0;
			if (hasAddItem()) {
				position++;
			}
			if (hasInvoiceAddressItem()) {
				Address invoiceAddress = getInvoiceAddress();
				if (invoiceAddress != null && invoiceAddress.getId() != null) {
					if (Arrays.equals(_selectedAddressId, invoiceAddress.getId())) {
						_selectedPosition = position;
						return;
					}
				}
				// The invoice row takes a position even when the invoice address is not among the
				// loaded addresses.
				position++;
			}
			if (_addresses != null) {
				for (Address address : _addresses) {
					if (address.getId() != null && Arrays.equals(_selectedAddressId, address.getId())) {
						_selectedPosition = position;
						return;
					}
					position++;
				}
			}
		}
		// Reached when no id is selected or none matched; clears both so later checks see no
		// selection.
		_selectedAddressId = null;
		_selectedPosition = -1;
	}

	/**
	 * Inverse of updatePosition, turning a clicked row index into _selectedAddressId after
	 * removing the leading rows. Index 0 after the add row is removed means the invoice row, which
	 * selects the invoice address if it is loaded. Any index outside the address list clears the
	 * selection.
	 */
	private void setPosition(int position) {

		if (hasAddItem()) {
			position--;

		}
		if (hasInvoiceAddressItem()) {
			if (position == 0) {
				Address invoiceAddress = getInvoiceAddress();
				if (invoiceAddress != null && invoiceAddress.getId() != null) {
					_selectedAddressId = invoiceAddress.getId();
				}
				else {
					_selectedAddressId = null;
				}
				return;
			}
			position--;
		}

		if (_addresses != null && position >= 0 && position < _addresses.size()) {
			Address address = _addresses.get(position);
			if (address != null && address.getId() != null) {
				_selectedAddressId = address.getId();
			}
			else {
				_selectedAddressId = null;
			}
		}
		else {
			_selectedAddressId = null;
		}
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	public View getView() {
		// Recomputed on every getView, because the helpers below read _mode.
		if (_checkoutManager.getProcessor().isCheckout()){
			_mode = MODE_CHECKMARK;
		}
		else {
			_mode = MODE_EDIT;
		}

		// Sets _firstAddressId and _selectedAddressId, which sortDeliveryAddresses and
		// updatePosition read later.
		initializeSelectedAddress();

		View view = super.getView();
		setupNavigationController(getContext().getString(R.string.delivery_address));
		if(!_checkoutManager.getProcessor().isCheckout()) {
			// Hidden in edit mode, where onContinue would not store a selection anyway.
			getNavigationBar().getNextButton().setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void onAppear() {
		// Reloads and re-sorts the addresses before the superclass runs its appear handling.
		updateDeliveryAddresses();
		super.onAppear();

		// _selectedPosition comes from the latest updatePosition call.
		_listView.setItemChecked(_selectedPosition, true);
	}

	/**
	 * Resets to the model's order and sorts again, so _firstAddressId stays on top after every
	 * refresh.
	 */
	protected void updateDeliveryAddresses() {
		_addresses = _checkoutModel.getAddresses();
		sortDeliveryAddresses();
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	protected ArrayList<ListItem> getListItems() {
		Context context = getContext();
		final NavigationController navigationController = getNavigationController();

		ArrayList<ListItem> items = new ArrayList<ListItem>();

		// Recomputed before rows are built, so the checked index matches the current address
		// order.
		updatePosition();

		_listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		_listView.setItemChecked(_selectedPosition, true);

		// Add add address item
		if (hasAddItem()) {
			// The add row opens the address detail with a null addressId extra.
			Intent componentIntent = getEditAddressIntent(null);
			items.add(
					new MenuListItem(context, navigationController,
							Menu.NONE, context.getString(R.string.add_new_address), null, componentIntent));
		}
		// Add invoice address item
		if (hasInvoiceAddressItem()) {
			// setPosition maps the index of this row to the invoice address.
			items.add(new CheckableListItem(context, context.getString(R.string.like_invoice_address), true));
		}

		// Add delivery addresses
		if (_addresses != null) {
			for (int i = 0; i < _addresses.size(); i++) {
				boolean checkable = (_mode == MODE_CHECKMARK);
				final Address address = _addresses.get(i);

				// The row class comes from a resource string through ComponentUtil; the cast
				// requires it to be an AddressListItem.
				AddressListItem item = (AddressListItem)ComponentUtil.getComponentInstanceWithContext(
						getContext(), R.string.classCheckoutAddressListItem);
				item.setAddress(address);
				if (_mode == MODE_CHECKMARK) {
					item.setCheckable(checkable);
				}
				else {
					// In edit mode a tap opens the editor for this address instead of checking it.
					item.setNavigationController(navigationController);
					item.setIntent(getEditAddressIntent(address.getId()));
				}
				items.add(item);
			}
			// Long-press handling is attached only when an address list exists.
			_listView.setOnItemLongClickListener(this);
		}
		return items;
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	protected void onContinue() {
		// Only checkmark mode writes the selection back; edit mode leaves the model's delivery
		// address unchanged.
		if (_mode == MODE_CHECKMARK) {
			_checkoutModel.setSelectedDeliveryAddressId(_selectedAddressId);
		}

		_checkoutManager.getProcessor().nextTransition(
				getNavigationController(), CheckoutTransition.NEXT, null);
		super.onContinue();
	}

	@Override
	protected void onBack() {
		_checkoutManager.getProcessor().backTransition(getNavigationController());

		super.onBack();
	}

///////////////////////////////////////////////////////////////////////////////

	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Strips the same leading rows as setPosition but has no invoice-row case, so a long press
		// on the invoice row or the add row gives a negative index and is ignored.
		if (hasAddItem()) {
			position--;
		}
		if (hasInvoiceAddressItem()) {
			position--;
		}
		if (position >= 0 && position < _addresses.size()) {
			final Address address = _addresses.get(position);
			// Read-only addresses get no menu, but the long press is still consumed.
			if (address != null && !address.isReadOnly()) {
				Context context = getContext();

				final ContextMenu menu = new ContextMenu(context);
				menu.setHeaderTitle(context.getString(R.string.address));
				final MenuItem edit = menu.add(R.string.edit);
				final MenuItem delete = menu.add(R.string.delete);
				edit.setOnMenuItemClickListener(new com.pelmeria.android.common.contextmenu.MenuItem.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClicked(com.pelmeria.android.common.contextmenu.MenuItem menuItem) {
						Intent intent = getEditAddressIntent(address.getId());
						NavigationController navigationController = getNavigationController();
						navigationController.addViewController(intent);
					}
				});
				delete.setOnMenuItemClickListener(new com.pelmeria.android.common.contextmenu.MenuItem.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClicked(com.pelmeria.android.common.contextmenu.MenuItem menuItem) {
						deleteAddress(address);
					}
				});
				menu.createDialog().show();
			}
		}
		// Returning true marks the long press as handled, so no normal click follows it.
		return true;
	}

	/**
	 * Asks for confirmation; only Yes sends the delete request, whose result arrives in
	 * deleteDeliveryAddressRequestCompleted or deleteDeliveryAddressRequestFailed.
	 */
	private void deleteAddress(final Address address) {
		final Context context = getContext();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.delete);
		builder.setMessage(R.string.delete_address_confirm);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) {
				_checkoutManager.sendDeleteDeliveryAddressRequest(context, address.getId(), DeliveryAddressViewController.this);
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialogInterface, int i) { }
		});
		builder.create().show();
	}

	/**
	 * Builds the intent for the address detail component; addressId is null for the add row.
	 */
	private Intent getEditAddressIntent(byte[] addressId) {
		Intent intent = new ComponentIntent(getContext(), R.string.classCheckoutAddressDetail);
		intent.addCategory("com.pelmeria.intent.category.VIEW");
		intent.putExtra("addressId", addressId);
		return intent;
	}

///////////////////////////////////////////////////////////////////////////////

	public void deleteDeliveryAddressRequestCompleted() {
		// Reloads and re-sorts before reload, so the deleted address no longer shows.
		updateDeliveryAddresses();
		reload();
	}

	public void deleteDeliveryAddressRequestFailed(Exception error) {
		// Logs the error and hands it to the shared exception handling; the list stays as it was.
		Log.e("IFXShop", "deleteDeliveryAddressRequestFailed(): " + error.getMessage());
		handleException(error);
	}

///////////////////////////////////////////////////////////////////////////////

	@Override
	public void onItemClick(int position) {
		if (hasAddItem()) {
			// With an add row, index 0 is that row and leaves the selection unchanged.
			if (position > 0) {
				setPosition(position);
			}
		}
		else {
			setPosition(position);
		}
	}

///////////////////////////////////////////////////////////////////////////////

	protected Address getInvoiceAddress() {
		// Returns the loaded address whose id equals the model's invoice address id, or null when
		// none does.
		byte[] addressId = _checkoutModel.getInvoiceAddressId();
		if (_addresses != null) {
			for (Address address : _addresses) {
				if (IdUtil.isIdEqual(address.getId(), addressId)) {
					return address;
				}
			}
		}
		return null;
	}

}
