/*
 * Base activity that shows a DefaultNavigationController as its content view. It forwards back
 * presses, menu calls, resume, pause and destroy to that controller only while a subclass has
 * enabled it with setNavigationControllerEnabled. On the first enabled resume it pushes the view
 * controller built from getViewControllerIntent. When the navigation controller reports being
 * left, the activity finishes.
 */
package com.pelmeria.android.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.pelmeria.android.App;
import com.pelmeria.android.common.widgets.BaseActivity;

public abstract class NavigationActivity extends BaseActivity {
	/**
	 * Set once the first view controller is pushed. A null intent leaves it false, so the next
	 * resume tries again.
	 */
	private boolean _isInitialized;
	private boolean _isEnabled;
	
	protected NavigationController _navigationController;
	
	@Override
	public void onBackPressed() {
		if (_isEnabled) {
			_navigationController.onBackPressed();
		}
		else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		App.setUserUILanguage(this);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below API level 5 the framework never calls onBackPressed, so the first back key press
		// is routed to it here; repeated key events are passed on.
		if (Integer.parseInt(Build.VERSION.SDK) < 5
        && keyCode == KeyEvent.KEYCODE_BACK
        && event.getRepeatCount() == 0) {
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset on every create, so a subclass must call setNavigationControllerEnabled(true)
		// after super.onCreate for forwarding to take effect.
		_isEnabled = false;
		_navigationController = new DefaultNavigationController(this, true);
		_navigationController.setNavigationBarEnabled(true);
		_navigationController.setOnLeavingNavigationControllerListener(new NavigationController.OnLeavingNavigationControllerListener() {
			public void onLeavingNavigationController() {
				finish();
			}
		});
		setContentView(_navigationController.getView());
	}

	@Override
	protected void onResume() {
		if (_navigationController != null && _isEnabled) {
			if (! _isInitialized) {
				Intent intent = getViewControllerIntent();
				if (intent != null) {
					_navigationController.addViewController(intent);
					_isInitialized = true;
				}
			}
			_navigationController.onAppear();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (_isEnabled) {
			_navigationController.onDisappear();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (_isEnabled) {
			_navigationController.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared each time so the controller rebuilds its items. The menu is shown
		// only if some item is visible.
		menu.clear();
		if (_isEnabled) {
			_navigationController.onPrepareOptionsMenu(menu);
		}
		return menu.hasVisibleItems();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (_isEnabled) {
			_navigationController.onOptionsItemSelected(item);
		}
		// The controller's result is ignored; the super implementation decides the return value.
		return super.onOptionsItemSelected(item);
	}
	
	protected void setNavigationControllerEnabled(boolean enabled) {
		_isEnabled = enabled;
	}

	protected abstract Intent getViewControllerIntent();
}
