package com.pelmeria.android.common.app;

import android.content.Intent;

/**
 * An activity that starts activities for a result and hands each result to the listener given
 * with the request.
 */
public interface ActivityStarter {
	public void startActivityForResult(Intent intent, int requestCode, ActivityResultListener listener);
}
