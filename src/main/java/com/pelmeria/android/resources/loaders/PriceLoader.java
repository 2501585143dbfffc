/*
 * Reads one flags byte, then passes it with the stream to CommonLoader.readPriceData, which
 * decodes the price data that follows. The result is wrapped in a new Price.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.Price;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.util.SyncInputStream;

public class PriceLoader {
    public Price loadPrice(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        byte flags = syncInputStream.readByte();
        Price price = new Price();
        price.setPrice(CommonLoader.readPriceData(syncInputStream, flags));
        return price;
    }
}
