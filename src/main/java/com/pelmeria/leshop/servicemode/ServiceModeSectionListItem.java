/*
 * A header row for the service-mode list: it inflates its layout eagerly in the constructor and
 * always reports itself as not enabled.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

public class ServiceModeSectionListItem extends ListItem {

	private TextView _textView;
	private String _name;

	public ServiceModeSectionListItem(Context context, String name) {
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		_view = layoutInflater.inflate(R.layout.list_item_servicemode_section, null);
		_textView = _view.findViewById(R.id.text);
		setName(name);
	}

	@Override
	public String getName() {
		return _name;
	}

	/**
	 * Keeps the stored name and the visible text in step; the constructor relies on this to set
	 * the initial label.
	 */
	public void setName(String namec) {
		this._name = namec;
		this._textView.setText(namec);
	}

	public boolean isEnabled() {
		return false;
	}

}
