/*
 * A pickup map screen on AbstractStorePickupMapViewController that overrides only its title, the
 * same choose-a-pickup string the list screen uses, and reports the pickup-mode-selection
 * analytics screen.
 */
package com.pelmeria.leshop.servicemode.pickup;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.AbstractStorePickupMapViewController;

public class PickupSelectionViewController extends AbstractStorePickupMapViewController {

	public PickupSelectionViewController() {
		super();
	}
		
	@Override
	public String getTitle() {
		return getContext().getString(R.string.choose_a_pickup);
	}
	
	@Override
	protected GAScreen getGoogleAnalyticsScreen() {
		return GAScreen.PICKUP_MODE_SELECTION;
	}
}
