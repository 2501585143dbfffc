/*
 * Asks the user for a password in an AlertDialog. Submission works either with the Enter key in
 * the text field or with the OK button. Both routes trim the text, pass it to the listener and
 * dismiss the dialog.
 */
package com.pelmeria.android.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.pelmeria.ifxshop.R;

public class PasswordDialog extends AlertDialog {
	
	private OnPasswordEnteredListener _listener;

	public PasswordDialog(final Context context, boolean keybContextBackupRestore, OnPasswordEnteredListener listener) {
		super(context);
		
		_listener = listener;
		
		// When the flag is true the title asks for authentication; when false it reports an
		// incorrect password. The message below is the same either way.
		int titleResourceId = keybContextBackupRestore ? R.string.authentication_required : R.string.incorrect_password;
		setTitle(context.getString(titleResourceId));
		setMessage(context.getString(R.string.continue_with_password));

		// inflate view from XML
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent, then attached as the dialog's content view.
		View view = inflater.inflate(R.layout.password_dialog, null);
		setView(view);
		
		EditText editText = (EditText) view.findViewById(R.id.edit_text);
		editText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the key-up of Enter counts, so one press submits once and not twice. Other
				// keys return false and are handled normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the soft keyboard before the dialog closes.
					inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					onPasswordEntered();
					
					return true;
				}
				return false;
			}
		});
		
		setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onPasswordEntered();
			}
		});
	}

	protected void onPasswordEntered() {
		// The text field is looked up from the dialog's own window, so this only works once the
		// view has been set and shown.
		EditText editText = (EditText) findViewById(R.id.edit_text);
		// Leading and trailing spaces are removed. An empty entry is still passed to the listener.
		String password = editText.getText().toString().trim();
		
		_listener.onPasswordEntered(password);
		
		// Dismisses only after the listener returns. A new login started by the listener is
		// therefore already under way.
		dismiss();
	}
	
	public interface OnPasswordEnteredListener {
		void onPasswordEntered(String password);
	}

}
