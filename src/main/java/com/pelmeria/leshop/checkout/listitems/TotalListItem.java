/*
 * Shows one label and value row under the checkout totals, with an optional button and an optional
 * extra text view. Each setter only stores a value, and getView applies them to a newly inflated
 * row. A zero background, color or visibility counts as unset and leaves the layout's own value,
 * and a missing click listener hides the button.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.leshop.R;

public class TotalListItem extends ListItem {
	private String _label;
	private String _value;
	private View.OnClickListener _buttonClickListener;
	/**
	 * Both of these hold resource ids, with 0 meaning none.
	 */
	private int _buttonBackground;
	private int _color;
	/**
	 * View.VISIBLE is 0, so passing it here cannot be told apart from unset and leaves the
	 * layout's visibility.
	 */
	private int _visibility;

	
	public TotalListItem(Context context) {
		super(context);
		// Disable selection.
		_isEnabled = false;
	}
	
	@Override
	public View getView() {
		View view = LayoutInflater.from(_context).inflate(R.layout.checkout_list_item_total_row, null);
		
		((TextView) view.findViewById(R.id.label)).setText(_label);
		final Button b = (Button) view.findViewById(R.id.button);
		final TextView txtViewNew = (TextView) view.findViewById(R.id.txtViewNew);
		if (_buttonBackground != 0) {
			b.setBackgroundResource(_buttonBackground);
		}
		// The button is shown only when a listener was set; otherwise it is removed from the row.
		if (_buttonClickListener != null) {
			b.setOnClickListener(_buttonClickListener);
		} else {
			b.setVisibility(View.GONE);
		}
		
		if (_visibility != 0) {
			txtViewNew.setVisibility(_visibility);
		}
		
		final TextView valueView = (TextView) view.findViewById(R.id.value);
		valueView.setText(_value);
		if (_color != 0) {
			// _color is a color resource id that is resolved here, not a ready ARGB value.
			valueView.setTextColor(_context.getColor(_color));
		}

		return view;
	}
	
	public void setLabel(String label) {
		_label = label;
	}
	
	public void setLabel(int labelResId) {
		_label = _context.getString(labelResId);
	}
	
	public void setButtonBackground(int res_id) {
		_buttonBackground = res_id;
	}
	
	public void setButtonClickListener(View.OnClickListener clickListener) {
		_buttonClickListener = clickListener;
	}
	public void setVisibility(int visibility) {
		_visibility = visibility;
	}

	public void setValue(String value) {
		_value = value;
	}

	public void setValueColor(int color) {
		_color = color;
	}
}
