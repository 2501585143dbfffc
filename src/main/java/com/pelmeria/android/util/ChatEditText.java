/*
 * EditText that passes each key event it sees before the input method to an optional KeyImeChange
 * listener, without consuming the event.
 */
package com.pelmeria.android.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ChatEditText extends EditText {

	public ChatEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private KeyImeChange keyImeChangeListener;

	public void setKeyImeChangeListener(KeyImeChange listener) {
		keyImeChangeListener = listener;
	}

	public interface KeyImeChange {
		public void onKeyIme(int keyCode, KeyEvent event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if (keyImeChangeListener != null) {
			keyImeChangeListener.onKeyIme(keyCode, event);
		}
		// Returning false leaves the normal IME and view handling of the key in place.
		return false;
	}

}
