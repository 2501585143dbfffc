/*
 * Delivery modes a store list can be filtered by, each deciding which store types it accepts.
 */
package com.pelmeria.leshop.servicemode;

import com.pelmeria.android.resources.PhysicalStoreType;

public enum ServiceMode {
    HOME_DELIVERY,
    PICKUP;

    public boolean matchesStoreType(PhysicalStoreType type) {
        boolean result = false;
        switch(this) {
            case HOME_DELIVERY:
                // Home delivery accepts only stores with no type set; pickup defers to the type's
                // own check.
                result = type == null;
                break;
            case PICKUP:
                result = type.isPickupAndPickMupBox();
                break;
            default:
                throw new IllegalArgumentException("invalid store type: " + type);
        }
        return result;
    }
}
