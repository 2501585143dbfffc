/*
 * A store map screen that takes all its behaviour from AbstractStoreMapViewController and changes
 * only its title to the pickup-info string.
 */
package com.pelmeria.leshop.servicemode.pickup;

import com.pelmeria.leshop.R;
import com.pelmeria.leshop.servicemode.AbstractStoreMapViewController;

public class PickupMapViewController extends AbstractStoreMapViewController {
	
	public PickupMapViewController() {
		super();
	}
	
	@Override
	public String getTitle() {
		return getContext().getString(R.string.pickup_info);
	}

}
