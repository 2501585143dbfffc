/*
 * Pickup store info controller whose title is always an empty string.
 */
package com.pelmeria.leshop.servicemode.pickup;

import com.pelmeria.leshop.servicemode.AbstractPickUpStoreInfoViewController;

public class PickupstoreInfoViewController extends AbstractPickUpStoreInfoViewController {

    @Override
    public String getTitle(){ return "";
    }
}
