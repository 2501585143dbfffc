/*
 * Callback receiving a loaded supplier, flagged when cached, or a load error.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface SupplierReceiver
{
    public void setSupplier(Supplier supplier, boolean isCached);
    public void loadSupplierError(IFXError error, int taskType);
}
