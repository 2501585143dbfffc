/*
 * Shows a pickup store in the checkout list as its name, followed by its description on a second
 * line when there is one. A fresh view is inflated on each getView call.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.leshop.R;

public class StoreAddressListItem extends ListItem {
	private PhysicalStore _store;
	
	public StoreAddressListItem(Context context, PhysicalStore store) {
		super(context, null);
		_store = store;
	}
	
	@Override
	public View getView() {
		final View view = LayoutInflater.from(_context).inflate(R.layout.checkout_list_item_service_mode_address, null);
		final TextView addressTextView = (TextView) view.findViewById(R.id.address);
		final StringBuilder addressText = new StringBuilder();
		addressText.append(_store.getName());
		final String description = _store.getDescription();
		// Without a description no newline is added, so the text is just the store name.
		if (description != null) {
			addressText.append('\n');
			addressText.append(description);
		}
		addressTextView.setText(addressText);
		return view;
	}

}
