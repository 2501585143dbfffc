package com.pelmeria.android.checkout.listitems;

import android.content.Context;
import android.view.View;

import com.pelmeria.android.checkout.model.KeyValueModel;
import com.pelmeria.android.common.lists.ListItem;

/**
 * A base class for items that represent a model field that can be edited in the UI. The value
 * is read from and written to a {@link KeyValueModel} under a key path.
 *
 */
public class EditableListItem extends ListItem {

	protected String _label;
	protected KeyValueModel _model;
	protected KeyValueModel _itemsModel;
	protected boolean _isMandatory;
	/**
	 * Flags for EditText.setInputType(). Subclasses test single bits, such as the password
	 * variation.
	 */
	protected int _inputType;
	
	protected String _keyPath;
	protected String _itemsKeyPath;
	
	public EditableListItem(Context context) {
		super(context);
	}

	/**
	 *
	 * @param context
	 * @param label
	 * @param isMandatory
	 * @param inputType
	 * @param model
	 * @param key
	 */
	public EditableListItem(Context context, String label, boolean isMandatory, int inputType, KeyValueModel model, String key) {
		super(context);
		
		_label = label;
		_isMandatory = isMandatory;
		_inputType = inputType;
		_model = model;
		_keyPath = key;
	}
	
	@Override
    public View getView() {
		// The base class builds no layout and returns whatever a subclass assigned, or null.
		return _view;
	}   
	
	/**
	 * Set whether this field is mandatory or not
	 * 
	 * @param mandatory
	 */
	public void setMandatory(boolean mandatory) {
		// Subclasses read these fields when building their view. Changes made afterwards show only
		// if the view is rebuilt.
		_isMandatory = mandatory;
	}
	
	/**
	 * Sets the input type, which is used in edit/input fields as mask defining whether a date or a
	 * number text field etc. is used.
	 * @param inputType
	 */
	public void setInputType(int inputType) {
		_inputType = inputType;
	}
	
	/**
	 * Sets the label of this list item
	 * 
	 * @param label
	 */
	public void setLabel(String label) {
		_label = label;
	}
	
	@Override
	public String getName() {
		// The label doubles as the item's name.
		return _label;
	}
	
	/**
	 * Set the data model for this ListItem
	 * 
	 * @param model
	 */
	public void setModel(KeyValueModel model) {
		_model = model;
	}
	
	/**
	 * Sets the key path for the data model
	 * 
	 * @param key
	 */
	public void setKeyPath(String key) {
		_keyPath = key;
	}
	
	public void setItemsModel(KeyValueModel model) {
		_itemsModel = model;
	}
	
	public void setItemsKeyPath(String key) {
		_itemsKeyPath = key;
	}
	
	public boolean validate() {
		// The base class accepts any value. Subclasses override this to enforce _isMandatory.
		return true;
	}

}
