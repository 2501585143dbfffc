/*
 * Base for checkout screens that show a form of list items in a scrolling layout instead of a
 * list. Subclasses supply rows through getFormItems. setupListContent puts them into the
 * FormListView created by getView, so getView has to run first. validateInput checks the editable
 * rows in order.
 */
package com.pelmeria.android.checkout.viewcontrollers;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.pelmeria.android.checkout.listitems.EditableListItem;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.ifxshop.R;

import java.util.ArrayList;

public class FormCheckoutViewController extends AbstractCheckoutViewController {

	protected FormListView _formView;
	protected ArrayList<ListItem> _formItems;

///////////////////////////////////////////////////////////////////////////////

	@Override
	public View getView() {
		// Builds a new form view on each call; setupListContent fills whichever one was made last.
		_formView = new FormListView(getContext());
		return _formView;
	}

	@Override
	public void onDisappear() {
		if (_formView != null) {
			// Hides the soft keyboard through the form's window token so it does not stay open
			// after the screen leaves.
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(_formView.getWindowToken(), 0);
		}

		super.onDisappear();
	}

///////////////////////////////////////////////////////////////////////////////

	protected void setupListContent() {
		super.setupListContent();

		// This base returns null, and FormListView.setItems iterates the list it gets, so it needs
		// a non-null list.
		_formItems = getFormItems();
		_formView.setItems(_formItems);
	}

///////////////////////////////////////////////////////////////////////////////

	protected boolean validateInput() {
		if (_formItems == null) {
			// With no items there is nothing to fail.
			return true;
		}
		for (int i = 0; i < _formItems.size(); i++) {
			ListItem formItem = _formItems.get(i);
			if (formItem instanceof EditableListItem) {
				EditableListItem formEditItem = (EditableListItem)formItem;
				// Stops at the first invalid row: a toast names the field and focus moves to it,
				// and later rows go unchecked.
				if (!formEditItem.validate()) {
					Context context = getContext();
					String prompt = context.getString(R.string.please_enter, formEditItem.getName());
					Toast.makeText(context, prompt, Toast.LENGTH_SHORT).show();
					formEditItem.getView().requestFocusFromTouch();
					return false;
				}
			}
		}
		return true;
	}

///////////////////////////////////////////////////////////////////////////////

	protected ArrayList<ListItem> getFormItems() {
		return null;
	}

}
