package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.android.checkout.model.KeyValueModel;
import com.pelmeria.android.webservice.types.OrderComment;
import com.pelmeria.ifxshop.R;

/**
 * A ListItem with a label and an EditText below. Works with any type of EditText using the
 * inputType parameter, e.g. InputType.TYPE_CLASS_TEXT.
 *
 */
public class EditTextListItem extends EditableListItem implements TextWatcher {

	private EditText _editText;
	/**
	 * Data source used only when _model is null; readData(), writeData() and validate() check
	 * _model first.
	 */
	private OrderComment _orderComment;

	private int _lines = 1;

	public EditTextListItem(Context context, String label, boolean isMandatory, int inputType, KeyValueModel keyValueModel, String keyPath) {
		super(context, label, isMandatory, inputType, keyValueModel, keyPath);
	}

	public EditTextListItem(Context context, String label, boolean isMandatory, int inputType, OrderComment orderComment) {
		// With no model and no key, the order comment is the only data source.
		super(context, label, isMandatory, inputType, null, null);
		_orderComment = orderComment;
	}
	
	@Override
	public View getView() {

		if (_view != null) {
			return _view;
		}

		LayoutInflater inflater = LayoutInflater.from(_context);
		_view = inflater.inflate(R.layout.list_item_edit_text, null);

		TextView label = (TextView) _view.findViewById(R.id.label);
		label.setText(_label);

		_editText = (EditText) _view.findViewById(R.id.edit_text);
		_editText.setLines(_lines);
		_editText.setInputType(_inputType);
		if (!_isMandatory) {
			_editText.setHint(R.string.optional_text_field_placehoder);
		}

		readData();

		// set text change listener after readData() such that afterTextChanged() does not trigger when data is read
		_editText.addTextChangedListener(this);

		return _view;
	}

	/**
	 * Read the String from the data model and set it in the EditText
	 */
	private void readData() {
		
		String value = null;
		if (_model != null) {
			value = _model.getValueAsString(_keyPath);
		} else if (_orderComment != null) {
			value = _orderComment.getText();
		}

		if (value != null) {
			_editText.setText(value);
		} else {
			// A null value shows as an empty field rather than the text "null".
			_editText.setText("");
		}
	}

	/**
	 * Sets the max. number of lines of the EditText view. Default is 1.
	 * 
	 * @param lines
	 */
	public void setLines(int lines) {
		_lines = lines;
	}

	/**
	 * Write the String displayed in the edit list to the data model
	 */
	private void writeData() {
		// Called on every keystroke. An emptied field stores "", not null.
		String value = _editText.getText().toString();
		
		if (_model != null) {
			_model.setValueFromString(_keyPath, value);
		} else if (_orderComment != null) {
			_orderComment.setText(value);
		}
	}

	@Override
	public boolean validate() {
		String value = null;
		
		if (_model != null) {
			value = _model.getString(_keyPath);
		} else if (_orderComment != null) {
			value = _orderComment.getText();
		}
		
		// A mandatory item with neither a model nor an order comment always fails.
		return (!_isMandatory || (value != null && value.length() != 0));
	}

	@Override	
	public void afterTextChanged(Editable s) {
		// The data source follows each edit, so no separate save step is needed.
		writeData();
	}
	@Override	
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override	
	public void onTextChanged(CharSequence s, int start, int before, int count) {}


}
