/*
 * Shows a title-less input dialog with a message and a text field, and reports the result to an
 * optional handler. The views are inflated and wired in onCreate, so the view fields stay null
 * until the dialog is first shown. The ok button passes the typed text to the handler and then
 * dismisses. The cancel button calls the cancel callback and then dismisses. Pressing Enter in the
 * field behaves like the ok button.
 */
package com.pelmeria.leshop.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.leshop.R;

public class LeShopInputDialog extends Dialog {


	public interface LeShopInputDialogHandlerIcf {
		void leShopInputDialogOk(String password);

		void leShopInputDialogCancel();
	}



	private Context _context;
	private View _view;
	private TextView _messageView;
	private EditText _editText;
	private Button _okButton;
	/**
	 * May be null; the buttons then only dismiss the dialog without reporting anything.
	 */
	private LeShopInputDialogHandlerIcf _responseHandler = null;

	private String _message;


	public LeShopInputDialog(Context context, String message, LeShopInputDialogHandlerIcf handler) {
		super(context);
		_context = context;
		_message = message;
		_responseHandler = handler;


	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView further down, because a window feature cannot be
		// requested once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Inflate all views and set message.
		_view = LayoutInflater.from(_context).inflate(R.layout.leshop_input_dialog, null);
		_messageView = (TextView)_view.findViewById(R.id.dialog_message);
		_messageView.setText(_message);
		_okButton = (Button)_view.findViewById(R.id.button_ok);
		_editText = (EditText)_view.findViewById(R.id.dialog_password);

		// Capture the enter key and act as the ok button
		_editText.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter moves focus to ok and clicks it, and returns whether focus moved; other
				// keys return false so the field still handles typing.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					boolean result = _okButton.requestFocus();
					_okButton.performClick();

					return result;
				}

				return false;
			}
		});

		
		// Set click listener for the ok button.
		_okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (_responseHandler != null) {
					// The handler receives the raw text, untrimmed and possibly empty, before the
					// dialog closes.
					_responseHandler.leShopInputDialogOk(_editText.getText().toString());
				}

				dismiss();
			}
		});
		
		// Set listener for cancel button.
		final Button cancelButton	= (Button)_view.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (_responseHandler != null) {
					_responseHandler.leShopInputDialogCancel();
				}
				
				dismiss();
			}
		});
		
		setContentView(_view);
		// Called after setContentView so the dialog spans the screen width while its height
		// follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}


}
