/*
 * Builds alert dialogs whose back key can act like one of their buttons. Each button setter
 * records its listener before passing it to the standard builder, setBackKeyAsButtonClick picks
 * the button, and create looks up that button's listener and attaches a key listener to the new
 * dialog. The choice must be made before create, because only dialogs built afterwards get the key
 * listener.
 */
package com.pelmeria.android.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class AlertDialogBuilder extends AlertDialog.Builder {
	
	/**
	 * Listeners remembered from the button setters; a later call for the same button overwrites
	 * the earlier one, and a button never set leaves null.
	 */
	private DialogInterface.OnClickListener _onNegativeClickListener;
	private DialogInterface.OnClickListener _onPositiveClickListener;
	private DialogInterface.OnClickListener _onNeutralClickListener;
	/**
	 * Null keeps the back key's default behaviour; otherwise holds the BUTTON_ constant passed to
	 * setBackKeyAsButtonClick.
	 */
	private Integer _backKeyAsButton = null;
	
	public AlertDialogBuilder(Context context) {
		super(context);
	}
	
	@Override
	public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		_onNegativeClickListener = listener;
		// The standard builder returns itself, so chained calls still reach this class's create.
		return super.setNegativeButton(textId, listener);
	}

	@Override
	public AlertDialog.Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		_onNegativeClickListener = listener;
		return super.setNegativeButton(text, listener);
	}

	@Override
	public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		_onPositiveClickListener = listener;
		return super.setPositiveButton(textId, listener);
	}
	
	@Override
	public AlertDialog.Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		_onPositiveClickListener = listener;
		return super.setPositiveButton(text, listener);
	}
	
	@Override
	public AlertDialog.Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
		_onNeutralClickListener = listener;
		return super.setNeutralButton(textId, listener);
	}
	
	@Override
	public AlertDialog.Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
		_onNeutralClickListener = listener;
		return super.setNeutralButton(text, listener);
	}
	
	/**
	 * set on which button the back key should be treated as button click.
	 * @param which has to be one of DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL
	 * 
	 */
	public void setBackKeyAsButtonClick(int which) {
		_backKeyAsButton = which;
	}
		
	@Override
	public AlertDialog create() {
		AlertDialog dialog = super.create();
		
		if (null != _backKeyAsButton) {
			DialogInterface.OnClickListener onClickListener = null;
			switch (_backKeyAsButton) {
			case DialogInterface.BUTTON_POSITIVE:
				onClickListener = _onPositiveClickListener;
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				onClickListener = _onNegativeClickListener;
				break;
			case DialogInterface.BUTTON_NEUTRAL:
				onClickListener = _onNeutralClickListener;
				break;
			// An unknown constant leaves the listener null, so the key listener never consumes
			// back and the dialog's usual back handling runs.
			default:
				break;
			}
			
			dialog.setOnKeyListener(new BackKeyToClickListener(onClickListener, _backKeyAsButton));
		}
		
		return dialog;
	}
	
	/**
	 * Helper class to map back key press to a delegate OnClickListener
	 */
	private static class BackKeyToClickListener implements DialogInterface.OnKeyListener {
		private DialogInterface.OnClickListener _onClickListener;
		private int _which;
		
		public BackKeyToClickListener(DialogInterface.OnClickListener onClickListener, int which) {
			_onClickListener = onClickListener;
			_which = which;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Events with a nonzero repeat count, sent while the key is held, are ignored, so
            // holding back does not fire the click again.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0){
                // map back key to specified button click
            	if (null != _onClickListener) {
            		// The listener gets the same which value a real click on that button would
            		// pass, e.g. BUTTON_NEGATIVE; the dialog is dismissed here because calling the
            		// listener directly does not close it, and returning true consumes the key.
            		_onClickListener.onClick(dialog, _which);
            		dialog.dismiss();
            		return true;
            	}
            }
            return false;
		}		
	}	
}
