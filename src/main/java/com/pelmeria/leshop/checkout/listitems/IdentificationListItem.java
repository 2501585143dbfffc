/*
 * Shows one read-only label and value pair in the checkout list. The constructor turns off
 * selection, and getView inflates a new row and fills both text views on every call.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

public class IdentificationListItem extends ListItem {
	private String _label;
	private String _value;
	
	public IdentificationListItem(Context context, String label, String value) {
		super(context);
		_label = label;
		_value = value;
		// Disable selection.
		_isEnabled = false;
	}
	
	@Override
	public View getView() {
		// Nothing is cached, so changing the stored strings would need a new item; no setters
		// exist for them.
		View view = LayoutInflater.from(_context).inflate(R.layout.checkout_list_item_identification, null);
		((TextView) view.findViewById(R.id.label)).setText(_label);
		((TextView) view.findViewById(R.id.value)).setText(_value);
		return view;
	}

}
