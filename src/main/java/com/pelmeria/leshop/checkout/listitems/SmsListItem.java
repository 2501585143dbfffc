/*
 * Shows a checkout row where the user enters a mobile number and asks for an SMS order
 * confirmation. The constructor inflates the row at once, fills the number from the current user's
 * profile, and wires a text watcher, a focus listener and two buttons. Both buttons call
 * smsButtonAction, which acts only while _smsButtonEnabled is true. It saves the number in the
 * checkout model and then sends the request through LSCheckoutManager. Errors are written to a
 * TextView owned by the caller, and success shows a dialog and hides the keyboard.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.webservice.leshop.FieldIdentifier;
import com.pelmeria.android.webservice.leshop.ValidationError;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.webservice.SMSConfirmation;

public class SmsListItem extends ListItem {
	private EditText _phoneNumberEditText;
	private Button _okayButton;
	private ImageView _checkoutSmsButton;
	private ImageView _editIcon;
	/**
	 * Mirrors the enabled state set by setSmsButtonEnabled; smsButtonAction checks it because the
	 * image button itself is only dimmed, never disabled.
	 */
	private boolean _smsButtonEnabled;
	private TextView _errorTextView;

	public SmsListItem(Context context, TextView errorTextView) {
		super(context);
		
		// The view is built in the constructor and stored in _view, so the view fields below exist
		// before any listener or setSmsButtonEnabled call uses them.
		_view = LayoutInflater.from(context).inflate(R.layout.checkout_list_item_sms, null);
		
		// The current user's synced person is cast to NaturalPerson; a null mobile number leaves
		// the field empty and the button disabled.
		String phoneNumber = ((NaturalPerson) App.getCurrentUser().getSyncedUser().getPerson()).getMobilePhone();
		_phoneNumberEditText = (EditText) _view.findViewById(R.id.phone_number);
		_editIcon = (ImageView) _view.findViewById(R.id.edit_sms);
		_checkoutSmsButton = (ImageView) _view.findViewById(R.id.checkout_sms_btn);
		_okayButton = (Button) _view.findViewById(R.id.checkout_sms_ok_btn);
		
		// Starts disabled and is enabled below only when a non-blank number was found.
		setSmsButtonEnabled(false);
		_errorTextView = errorTextView;
		
		_checkoutSmsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				smsButtonAction();
			}
		});
		_okayButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				smsButtonAction();
			}
		});
		
		// setText triggers the watcher added later only if it was already registered, which is why
		// the button is enabled here directly.
		if (phoneNumber != null && !phoneNumber.trim().equals("")) {
			_phoneNumberEditText.setText(phoneNumber);
			setSmsButtonEnabled(true);
		}
		
		_phoneNumberEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Blank or whitespace-only input disables sending and shows the edit icon; any
				// other text enables it.
				if (_phoneNumberEditText.getText().toString().trim().length() == 0) {
					setSmsButtonEnabled(false);
				} else {
					setSmsButtonEnabled(true);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		_phoneNumberEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// While the field has focus the OK button replaces the SMS image button in place,
				// since INVISIBLE keeps its space.
				if (hasFocus) {
					_okayButton.setVisibility(View.VISIBLE);
					_checkoutSmsButton.setVisibility(View.INVISIBLE);
					// The edit icon is hidden on focus only if text is present; an empty field
					// keeps the icon showing.
					if (_phoneNumberEditText.getText().toString().trim().length() > 0) {
						_editIcon.setVisibility(View.GONE);
					}
				} else {
					_okayButton.setVisibility(View.INVISIBLE);
					_checkoutSmsButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	/**
	 * Alpha 255 is fully opaque and 150 dims the image, so the dimming is only a visual cue and
	 * the click is still handled.
	 */
	private void setSmsButtonEnabled(boolean enabled) {
		_smsButtonEnabled = enabled;
		if (enabled) {
			_checkoutSmsButton.setAlpha(255);
			_okayButton.setEnabled(true);
			_editIcon.setVisibility(View.GONE);
		} else {
			_checkoutSmsButton.setAlpha(150);
			_okayButton.setEnabled(false);
			_editIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private void smsButtonAction() {
		// Clicks are ignored while disabled, so an empty or rejected number is never sent.
		if (_smsButtonEnabled) {
			_errorTextView.setText("");
			_errorTextView.setVisibility(View.GONE);
			
			LSCheckoutManager checkoutManager = (LSCheckoutManager) App.getCheckoutManager();
			// The number is stored in the checkout model before the request, so the request reads
			// the value typed at click time.
			checkoutManager.getLSModel().setPhoneNumber(_phoneNumberEditText.getText().toString());
			
			checkoutManager.sendSmsOrderConfirmationRequest(_context, new ResponseHandler<SMSConfirmation>() {
				@Override
				public void onRequestFailed(Exception e) {
					final LSCheckoutManager checkoutManager = (LSCheckoutManager) App.getCheckoutManager();
					// Validation failures mark the phone field; other failures show their message. If
					// several errors target the mobile phone field, the last message wins. If none
					// do, an empty error is shown.
					if (checkoutManager.isValidationResult(e)) {
						final ValidationResult vr = (ValidationResult) e;
						String phoneNumberInvalidMsg = "";
						for (ValidationError error : vr.getValidationErrors()) {
							if (error.getFieldId() == FieldIdentifier.ADDRESS_MOBILE_PHONE) {
								phoneNumberInvalidMsg = error.getMessage();
							}
						}
						_errorTextView.setText(phoneNumberInvalidMsg);
						_errorTextView.setVisibility(View.VISIBLE);
						// After a phone validation error, sending stays disabled until the user
						// edits the number, which re-enables it through the watcher.
						setSmsButtonEnabled(false);
						
						// Moving focus to the focus catcher takes it off the field, so the focus
						// listener swaps the SMS button back in.
						final LinearLayout focusCatcher = (LinearLayout) _view.findViewById(R.id.focus_catcher);
						focusCatcher.requestFocus();
					} else {
						_errorTextView.setText(checkoutManager.getAlertMessage(_context, e));
						_errorTextView.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onRequestCompleted(SMSConfirmation result) {
					// On success the server message is shown, then the field loses focus and the
					// soft keyboard is hidden.
					showAlertDialog(result.getMessage());
					_phoneNumberEditText.clearFocus();
					final InputMethodManager imm = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(_phoneNumberEditText.getWindowToken(), 0);
				}
			});
		}
	}
	
	private void showAlertDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(_context);
		builder.setMessage(message);
		// The OK button has an empty handler; the default dialog behaviour closes it.
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		
		final AlertDialog dialog = builder.create();
		dialog.show();
	}
}
