package com.pelmeria.android.checkout.listitems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.checkout.model.KeyValueModel;
import com.pelmeria.ifxshop.R;

/**
 * A ListItem labeled "Gender [Male]" used for selecting the value of a certain field of a model
 * class, e.g. Male or Female as values of the model object Gender. The possible values are in a list
 * of strings which is given as parameter to the constructor of this class.
 *
 */
public class SelectListItem extends EditableListItem {

	private AlertDialog _editDialog;
	private TextView _text1;
	private TextView _text2;
	
	private CharSequence[] _entries;
	/**
	 * Index into _entries. -1 means no entry is pre-checked in the dialog.
	 */
	private int _selectedEntryIndex;

	
	public SelectListItem(Context context, String label, boolean isMandatory, int inputType,
			KeyValueModel model, String key, KeyValueModel itemsModel, String itemsKey) {
		super(context, label, isMandatory, inputType, model, key);
		// itemsModel must be non-null. The entries are fixed at construction.
		this._entries = itemsModel.getStrings(itemsKey);
	}
	
	@Override
    public View getView() {

		// Rebuilt on every call, so the displayed value is always re-read from the model.
		LayoutInflater inflater = LayoutInflater.from(_context);
		_view = inflater.inflate(R.layout.list_item_text_two_lines, null);

		_text1 = (TextView) _view.findViewById(R.id.text1);
		_text1.setText(_label);

		_text2 = (TextView) _view.findViewById(R.id.text2);
	    
	    readData();
		return _view;
    }
    
    private void readData() {
        String value = _model.getString(_keyPath);
        if (value !=null) {
        	_text2.setText(value);
        	// No break: with duplicate entries the last match wins. An unmatched value leaves the
        	// previous index, which is 0 at first.
        	for (int i = 0; i < _entries.length; i++) {
				if (_entries[i].equals(value)) {
					_selectedEntryIndex = i;
				}
			}
        } else {
        	_selectedEntryIndex = -1;
        }
	}

    /**
     * Writes the value displayed in text2 to the data model.
     */
	private void writeData() {
		String value =_text2.getText().toString();
		_model.setString(_keyPath, value);
	}

	@Override
	public boolean validate() {
		String value = _model.getString(_keyPath);
		// Mandatory fields need a non-empty stored value.
		return (!_isMandatory || (value != null && value.length() != 0));
	}
	
	/**
	 * Select/check the item with the given index of the selection list
	 * 
	 * @param i
	 */
	public void selectEntry(int i) {
		_selectedEntryIndex = i;
		// i must be a valid index into _entries, and getView() must have run so that text2 exists.
		_text2.setText(_entries[i]);
		writeData();
	}

    @Override
    protected void onClick() {
        // Built once, so the checked index given here is the one current at the first click.
        if (_editDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setTitle(_text1.getText());
            builder.setSingleChoiceItems(_entries, _selectedEntryIndex,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            _selectedEntryIndex = which;
                            // selectEntry() sets the index itself, updates text2 and writes the
                            // model.
                            selectEntry(_selectedEntryIndex);
                            dialog.dismiss();
                        }
                    });
            _editDialog = builder.create();
        }
        _editDialog.show();
    }

}
