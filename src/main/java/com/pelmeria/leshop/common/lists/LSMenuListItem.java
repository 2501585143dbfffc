package com.pelmeria.leshop.common.lists;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.pelmeria.android.App;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.MenuListItem;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.contact.ContactScreenController;
import com.pelmeria.leshop.contact.ContactScreenServiceMode;

/**
 * Custom navigation menu list item that opens the service mode contact screen when a store is set
 * 
 */
public class LSMenuListItem extends MenuListItem {

	public LSMenuListItem(Context context, NavigationController navController, int icon, String text, String detailText, Intent intent) {
		super(context, navController, icon, text, detailText, intent);
	}

	/**
	 * The contact entry is matched by its displayed, localized name. On each click it is rerouted
	 * to the service mode screen when the user has a store, otherwise to the plain contact screen.
	 */
	@Override
	protected void onClick() {
		// Proceed here if we use an intent
		if (_intent != null) {
			try {
				// Intercept the 'Contact ...' option to display a different controller
				if (_context.getString(R.string.contact).equals(this.getName())) {

					// Opt for the service mode controller if a store is set
					if (App.getCurrentUser().getStore() == null) {
						_intent = new Intent(_context, ContactScreenController.class);
					} else {
						_intent = new Intent(_context, ContactScreenServiceMode.class);
					}
					// The VIEW category sends the replacement intent to the navigation controller
					// below rather than to startActivity.
					_intent.addCategory("com.pelmeria.intent.category.VIEW");

				}

				// Check callability
				if (_intent.hasCategory("com.pelmeria.intent.category.VIEW") == true) {
					// View intents are handled by the navigation controller
					_navController.addViewController(_intent);
				} else if (isCallable(_intent) == false) {
					// Resolving the intent first keeps startActivity from being called when no
					// activity matches.
					Toast.makeText(_context, "No application found to handle this action", Toast.LENGTH_SHORT).show();
				} else {
					_context.startActivity(_intent);
				}
			} catch (Exception ex) {
				// Exceptions are logged, not rethrown, so they do not propagate out of the click.
				Log.e("IFXShop", ex.getMessage(), ex);
			}
		} else if (_listItemClickListener != null) {
			// Proceed using ListItemClick handler
			super.onClick();
		} else {
			Log.e("IFXShop", "intent and handler is null");
		}
	}

	/**
	 * Check the callability of an Intent
	 * 
	 * @param i
	 *            the Intent to check
	 * @return true if the intent resolves to something callable
	 */
	private boolean isCallable(Intent i) {
		return (_context.getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) ? true : false;
	}

}
