/*
 * Pickup-store info screen that gives the pickup title strings and a map intent that searches for
 * the store's address.
 */
package com.pelmeria.leshop.servicemode.pickup;

import android.content.Intent;
import android.net.Uri;

import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.AbstractStoreInfoViewController;

public class PickupInfoViewController extends AbstractStoreInfoViewController {

	@Override
	public String getTitle() {
		return getContext().getString(R.string.pickup_details);
	}

	@Override
	protected String getInstructionTitle() {
		return getContext().getString(R.string.pickup_instruction);
	}

	@Override
	protected Intent getMapIntent() {
		// Newlines and apostrophes become spaces before encoding, so "Main St 1\nTown" is searched
		// as "Main St 1 Town"; the q query, not 0,0, gives the place.
		Uri uri = Uri.parse("geo:0,0?q="
				+ Uri.encode(_store.getAddress().replaceAll("\n", " ").replaceAll("'", " ")));
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
		return intent;
	}
}
