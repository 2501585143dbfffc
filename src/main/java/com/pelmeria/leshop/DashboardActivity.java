/*
 * Hosts the dashboard on top of LeShopMainActivity and adds app-level checks on each resume. It
 * restarts the app when data is missing, launches a sync when one is due and a network is
 * connected, and otherwise reapplies the user's UI language. It registers an SD card state
 * listener when external storage is used and unregisters it on destroy. A granted location
 * permission is forwarded to the app's permission holder.
 */
package com.pelmeria.leshop;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GoogleAnalytics;
import com.pelmeria.android.space.SDCardStateChangedListener;
import com.pelmeria.android.sync.SyncActivity;

public class DashboardActivity extends LeShopMainActivity {
	private static final boolean LOG_DEBUG = false;
	
	private SDCardStateChangedListener _sdcardListener;
	public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.RGBA_8888);

        if(App.isUsingExternalStorage()) {
        	_sdcardListener = new SDCardStateChangedListener(this);
    		_sdcardListener.register();
        }
    }

    @Override
    protected void onDestroy()
    {
       	if(_sdcardListener!=null) _sdcardListener.unregister();
       	super.onDestroy();
    }

    @Override
    protected void onResume() {
		// The three outcomes exclude each other: a restart or a sync skips the language reset, and
		// a due sync without a connection falls through to the language branch.
		if (App.assertAppReady(this)) {

			if (!App.isDataAvailable()) App.restart(this);
			else if (App.isTimeToSync() && isNetworkAvailable()) {
				startActivity(new Intent(this, SyncActivity.class).putExtra("appAlreadyOpen", true));
			} else App.setUILanguage(this, App.getCurrentUser().getLanguage());
		}

        GoogleAnalytics.initialize(this);
        
        super.onResume();
    }

    @Override
    public boolean onSearchRequested() {
        Intent intent = new Intent(this, LeShopMainActivity.class);
        intent.putExtra("search", true);
        startActivity(intent);
        return true;
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_LOCATION:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// The granted result is confirmed again with a live permission check before it
					// is recorded.
					if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
						App.getPermission().updatePermission(MY_PERMISSIONS_REQUEST_LOCATION);
				} break;
			}
	}

	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// unavailable here.
		return activeNetwork != null && activeNetwork.isConnected();
	}

}
