/*
 * Callback receiving a loaded shop specifier list, flagged when cached, or a load error with its
 * task type.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface ShopSpecifiersReceiver
{
    public void setShopSpecifiers(ShopSpecifierList shopSpecifierList, boolean isCachedData);
    
    public void loadShopSpecifiersError(IFXError error, int taskType);
}
