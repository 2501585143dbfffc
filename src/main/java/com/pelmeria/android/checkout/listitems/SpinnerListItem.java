package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelmeria.android.checkout.model.KeyValueModel;
import com.pelmeria.android.common.widgets.CustomSpinner;
import com.pelmeria.ifxshop.R;

/**
 * A ListItem labeled "Gender [Word Wheel: Male, Female]".
 *
 */
public class SpinnerListItem extends EditableListItem implements AdapterView.OnItemSelectedListener {

	private TextView _text1;
	
	private CharSequence[] _entries;
	private int _selectedEntryIndex;
	
	private CustomSpinner _spinner;
	
	public SpinnerListItem(Context context, String label, boolean isMandatory, int inputType,
			KeyValueModel model, String key, KeyValueModel itemsModel, String itemsKey) {
		super(context, label, isMandatory, inputType, model, key);
		
		String[] entries = itemsModel.getStrings(itemsKey);
		int offset = 0;
		// with more than one entry, a "please choose" entry is put first
		if (entries.length > 1) {
			_entries = new CharSequence[entries.length + 1];
			_entries[0] = context.getString(R.string.please_choose);
			offset = 1;
		} else {		
			_entries = new CharSequence[entries.length];
		}
		
		for (int i = 0; i < entries.length; i++) {
			_entries[i + offset] = entries[i];
		}
	}
	
	@Override
    public View getView() {
		
		if (_view != null) {
			return _view;
		}
		LayoutInflater inflater = LayoutInflater.from(_context);
		_view = inflater.inflate(R.layout.list_item_spinner, null);

		_text1 = (TextView) _view.findViewById(R.id.label);
		_text1.setText(_label);

		
		_spinner = (CustomSpinner) _view.findViewById(R.id.spinner);
		_spinner.setOnItemSelectedListener(this);
		_spinner.setPrompt(_label);
		if (_entries.length > 1) {
			// The first entry is skipped only when it is the placeholder, which exists only for
			// more than one entry.
			_spinner.setSkipFirstEntry(true);
		}
		
		
		readData();
		return _view;
	}

    /*
     * Read the currently stored values and select them in the Spinner.
     */
    private void readData() {
        String value = _model.getString(_keyPath);
        if (value !=null) {
        	for (int i = 0; i < _entries.length; i++) {
				if (_entries[i].equals(value)) {
					// No break: the last match wins. An unmatched value leaves the index
					// unchanged, 0 at first, which is the placeholder when present.
					_selectedEntryIndex = i;
				}
			}
        } else {
        	_selectedEntryIndex = -1;
        }
        
        // create the spinner using a list of the entries
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(_context, android.R.layout.simple_spinner_item, _entries);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_spinner.setAdapter(adapter);
		// A selection the spinner reports here goes through onItemSelected(). The placeholder
		// position is ignored there, so it is never written.
		_spinner.setSelection(_selectedEntryIndex);
	}

	/**
	 * Write the value displayed in the Spinner/word wheel to the data model
	 */
	private void writeData() {
		String value = _spinner.getSelectedItem().toString();
		_model.setString(_keyPath, value);
	}

    public boolean validate() {
        String value = _model.getString(_keyPath);
        // Unlike the other items, a mandatory spinner accepts an empty string; only null fails.
        if (!_isMandatory || value != null) {
            return true;
        }
        return false;
    }

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The placeholder is never written, so the model keeps its previous value.
		if (_spinner.isSkipFirstEntry() && _spinner.getSelectedItemPosition() == 0) {
			// ignore, e.g. user has not made any entry
		}
		else {
			writeData();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// do nothing		
	}
}
