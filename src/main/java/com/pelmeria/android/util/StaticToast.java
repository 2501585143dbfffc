/*
 * Shows short toasts through one static instance that reuses a single Toast, so each new message
 * replaces the text of the current toast instead of queuing another. The instance keeps only the
 * application context of its first caller.
 */
package com.pelmeria.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Display a toast message on every call
 * 
 */
public class StaticToast {

	
	private static StaticToast _instance;
	private Context _context;
	private Toast _toast;

	
	public StaticToast(Context context) {
		_context = context.getApplicationContext();
	}

	private void toast(String text) {
		
		if(_toast == null){
			_toast = Toast.makeText(_context, text, Toast.LENGTH_SHORT);
		}else{
			_toast.setText(text);
			_toast.setDuration(Toast.LENGTH_SHORT);
		}
		
		_toast.show();
	}

	
	public static void showToast(Context context, int errorTextId) {
		showToast(context, context.getString(errorTextId));
	}
	
	public static void showToast(Context context, String text) {

		
		if(_instance == null){
			_instance = new StaticToast(context);
		}
		_instance.toast(text);
	}
}
