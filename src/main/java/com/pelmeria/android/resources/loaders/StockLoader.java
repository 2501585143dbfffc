/*
 * Decodes a stock snapshot in this order: a delivery state id, a flags byte, then a counted list
 * of entries. Each entry holds a quantity and an ordered quantity. Everything is assembled into a
 * FullStock and returned as a Stock.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.Stock;
import com.pelmeria.android.resources.stock.FullStock;
import com.pelmeria.android.resources.stock.FullStockEntry;
import com.pelmeria.android.sync.util.SyncInputStream;

public class StockLoader {

    public Stock loadStocks(SyncInputStream syncInputStream)
    {
        int dsn = syncInputStream.readInt();
        byte flags = syncInputStream.readByte();
        // The entry count is a signed byte, so the usable range is 0 to 127 entries. For example,
        // a count of 2 means two pairs of chars follow.
        byte length2 = syncInputStream.readByte();
        FullStockEntry[] entries = new FullStockEntry[length2];
        for (int i = 0; i < length2; i++) {
            // Each entry is two chars, quantity first and ordered quantity second, so both values
            // are unsigned, 0 to 65535. The setters run in the opposite order, which is harmless,
            // but the read order is fixed.
            char stockQuantity = syncInputStream.readChar();
            char stockUsedQuantity = syncInputStream.readChar();
            entries[i] = new FullStockEntry();
            entries[i].setOrdered(stockUsedQuantity);
            entries[i].setQuantity(stockQuantity);
        }
        FullStock stock = new FullStock();

        stock.setDeliveryStateId(dsn);
        stock.setFlags(flags);
        stock.setEntries(entries);

        return stock;
    }
}
