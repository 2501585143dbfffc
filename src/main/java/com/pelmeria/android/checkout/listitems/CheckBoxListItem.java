/*
 * Binds a boolean model value at _keyPath to a check box in a two-line row whose second line is
 * hidden. getView inflates a fresh layout on every call, puts the check box into the widget frame
 * and reads the model value into it. Every checked-state change, whether from a tap on the box or
 * from onClick toggling it, goes through onCheckedChanged to writeData, which stores the state
 * back in the model.
 */
package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelmeria.android.checkout.model.KeyValueModel;
import com.pelmeria.ifxshop.R;

public class CheckBoxListItem extends EditableListItem implements CompoundButton.OnCheckedChangeListener {
	
	private TextView _text1;
	private TextView _text2;
	
	private CheckBox _checkbox;

	public CheckBoxListItem(Context context, String label, boolean isMandatory, int inputType, KeyValueModel model, String key) {
		super(context, label, isMandatory, inputType, model, key);
	}


    @Override
	public View getView() {
		
		LayoutInflater inflater = LayoutInflater.from(_context);
        _view = inflater.inflate(R.layout.list_item_text_two_lines, null);

		_text1 = (TextView) _view.findViewById(R.id.text1);
		_text1.setText(_label);
		
		_text2 = (TextView) _view.findViewById(R.id.text2);
		_text2.setVisibility(View.GONE);
		
		ViewGroup frame = (ViewGroup) _view.findViewById(R.id.widget_frame);		
		_checkbox = (CheckBox) inflater.inflate(R.layout.checkbox, null);
		_checkbox.setClickable(true);
		_checkbox.setOnCheckedChangeListener(this);
		// The listener is attached before readData. If the model value differs from the box's
		// initial state, readData therefore fires onCheckedChanged and writes that same value
		// back.
		frame.addView(_checkbox);
		
		readData();
		return _view;
	}
	
	/**
	 * Sets the state of the check box from the boolean value of the data model
	 */
	private void readData() {
		boolean value = _model.getBoolean(_keyPath);
		_checkbox.setChecked(value);
	}

	/**
	 * Sets the boolean value of the data model with the state of the check box
	 */
	private void writeData() {
		boolean value = _checkbox.isChecked();
		_model.setBoolean(_keyPath, value);
	}

	@Override
	protected void onClick() {
		// Toggling through setChecked, instead of writing to the model, routes the change through
		// onCheckedChanged, so the model is updated in one place.
		_checkbox.setChecked(!_checkbox.isChecked());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		writeData();
	}

    /**
     * returns true if CheckBox is checked
     */
    public boolean isChecked() {
        // Reads the widget, not the model, so getView must have been called first.
        return _checkbox.isChecked();
    }
}
