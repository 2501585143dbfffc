package com.pelmeria.android.common.app;

import android.content.Intent;

/**
 * Receives the result of an activity started through an ActivityStarter.
 */
public interface ActivityResultListener {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
