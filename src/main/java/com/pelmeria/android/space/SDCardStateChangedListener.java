package com.pelmeria.android.space;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelmeria.android.App;

/**
 * Watches the external storage while an activity keeps the app's data there. When the card is
 * unmounted, removed or shared, the activity shows the storage error, whose OK closes it.
 */
public class SDCardStateChangedListener extends BroadcastReceiver {

	private final Activity _activity;

	public SDCardStateChangedListener(Activity activity) {
		_activity = activity;
	}

	/**
	 * Call in onCreate, and unregister in onDestroy.
	 */
	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// media broadcasts carry the mount point as a file: URI
		filter.addDataScheme("file");
		_activity.registerReceiver(this, filter);
	}

	public void unregister() {
		_activity.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Shows the error dialog when the data folder is gone.
		App.assertAppReady(_activity);
	}
}
