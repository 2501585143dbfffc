/*
 * Maps request codes to one-shot listeners. onActivityResult passes a result to the listener
 * registered for its code, removes that listener and reports whether any listener took the result.
 * Registering the same code twice keeps only the later listener.
 */
package com.pelmeria.android.common.app;

import android.content.Intent;

import java.util.HashMap;

public class ActivityStarterHelper {
	
	private HashMap<Integer, ActivityResultListener> _activityResultListeners = new HashMap<Integer, ActivityResultListener>();
	
	public void register( int $requestCode, ActivityResultListener $listener) {
		_activityResultListeners.put($requestCode, $listener);
	}
	
	public boolean onActivityResult(int $requestCode, int $resultCode, Intent $data) {
		ActivityResultListener listener = _activityResultListeners.get($requestCode);
		boolean handled = false;
		if( listener != null ) {
			listener.onActivityResult($requestCode, $resultCode, $data);
			_activityResultListeners.remove($requestCode);
			handled = true;
		}
		return handled;
	}
	
}
