/*
 * Callback receiving loaded stock, flagged when cached, or a load error.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

public interface StockReceiver
{
    public void setStock(Stock stock, boolean isCachedData);
    
    public void loadStockError(IFXError error, int taskType);
}
