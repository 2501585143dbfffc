package com.pelmeria.android.checkout.listitems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.InputType;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.android.checkout.model.KeyValueModel;
import com.pelmeria.ifxshop.R;

/**
 * A ListItem which is displayed as "Label [Value]" to visualize a label and a value. The
 * label and the value is part of the list. Selecting the ListItem opens a dialog with the same
 * label as title and an EditText. In the {@link EditTextDialog} a value can be edited and saved.
 * For the {@link EditText} the inputType, e.g. InputType.TYPE_CLASS_TEXT, can be set.
 *
 */
public class EditTextDialogListItem extends EditableListItem {
	
	/**
	 * Created on first click and then reused. Its title, input type and line count are fixed then,
	 * so later setLines() or setInputType() calls do not reach it.
	 */
	private EditTextDialog _editDialog;
	private TextView _text1;
	private TextView _text2;
	
	/* The unicode dot to use as password transformation char */
	private static char DOT = '\u2022';
	
	/**
	 * Assigned by the EditTextDialog constructor, so it stays null until the first onClick().
	 */
	private EditText _editText;

	private int _lines = 1;
		
	public EditTextDialogListItem(Context context, String label, boolean isMandatory, int inputType, KeyValueModel model, String key) {
		super(context, label, isMandatory, inputType, model, key);
	}

    @Override
	public View getView() {
		
		if (_view != null) {
			return _view;
		}

		LayoutInflater inflater = LayoutInflater.from(_context);
		_view = inflater.inflate(R.layout.list_item_text_two_lines, null);

		_text1 = (TextView) _view.findViewById(R.id.text1);
		_text1.setText(_label);
		_text2 = (TextView) _view.findViewById(R.id.text2);
		
		// Class and variation test for the password variations. Only the displayed text is masked;
		// the model keeps the plain value.
		int inputClass = _inputType & InputType.TYPE_MASK_CLASS;
		int variation = _inputType & InputType.TYPE_MASK_VARIATION;
		if ((inputClass == InputType.TYPE_CLASS_TEXT
				&& (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
						|| variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD))
				|| (inputClass == InputType.TYPE_CLASS_NUMBER
						&& variation == InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
			_text2.setTransformationMethod(new StaticPasswordTransformationMethod());
		}
	    
	    readData();
		
		return _view;
	}
    
    private void readData() {
        String value = _model.getString(_keyPath);
        if(value!=null) {
        	_text2.setText(value);
        }
        else {
        	_text2.setText("");
        }
	}

	/**
	 * Sets the max. number of lines of the EditText view in the dialog. Default is 1.
	 * 
	 * @param lines
	 */
	public void setLines(int lines) {
		_lines = lines;
	}

    /**
     * Write the String displayed in text2 to the data model
     */
	private void writeData() {
		// Writes the displayed text. A cleared field writes "", which validate() rejects for
		// mandatory items.
		String value =_text2.getText().toString();
		_model.setString(_keyPath, value);
	}

	@Override
	public boolean validate() {
		
		String value = _model.getString(_keyPath);
		// Mandatory fields need a non-empty stored value. Whitespace alone counts as filled.
		return (!_isMandatory || (value != null && value.length() != 0));
	}
	
	@Override
    protected void onClick() {
		if (_editDialog == null) {
			// The dialog reads _text1, so getView() must run before the first click.
			_editDialog = new EditTextDialog(_context);
		}
		
		// The editor starts from the displayed text. getText() returns the untransformed text, so
		// password fields show the real value here.
		_editText.setText(_text2.getText());
		_editDialog.show();
		
		// show soft keyboard
        showKeyboard();
	}
	
	/**
	 * Show the soft keyboard
	 */
	private void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
	
	/**
	 * Hide the soft keyboard
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_editText.getWindowToken(), 0);
	}
	
	/**
	 * An EditTextDialog with an EditText is opened when the list item is pressed. The label of this
	 * list item is also the title of the EditTextDialog. The EditText uses the inputType of this
	 * list item.
	 *
	 */
	private class EditTextDialog extends AlertDialog {

		protected EditTextDialog(Context context) {
			
			super(context);
			
			// set the title
			setTitle(_text1.getText());
			
			// setup the dialog
			View layout = LayoutInflater.from(context).inflate(R.layout.edit_text_dialog, null);
			setView(layout);
			
			// setup the EditText
			_editText = (EditText) layout.findViewById(R.id.edit_text);
			_editText.setInputType(_inputType);
			_editText.setLines(_lines);
			
			// "save" button
			setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {

				/*
				 * Read the value and write it back to the data model
				 */
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// text2 is updated first because writeData() reads from text2, not from the
					// EditText.
					_text2.setText(_editText.getText());
					writeData();
					hideKeyboard();
					dialog.dismiss();
				}
			});
			
			// "cancel" button
			setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					hideKeyboard();
					dialog.dismiss();
				}
			});
		}
	}
	
	/**
	 * Transforms a password string into dots by producing a string of the same length as the
	 * string to transform
	 *
	 */
	private class StaticPasswordTransformationMethod implements TransformationMethod {

		@Override
		public CharSequence getTransformation(CharSequence source, View view) {
			// Keeps the length but hides the content: "abc" becomes three dots.
			int restringlen = source.length();
			char charray[] = new char[restringlen];
			for (int i = 0; i < restringlen; i++)
			{
			    charray[i] = DOT;
			}
			CharSequence newString = new String(charray);  
			return newString;
		}

		@Override
		public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
				int direction, Rect previouslyFocusedRect) {
		}
		
	}
}
