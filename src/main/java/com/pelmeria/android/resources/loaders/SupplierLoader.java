/*
 * Decodes a Supplier in this order: a name, an optional description page behind a boolean flag,
 * then an int count followed by that many department ids. The description Page is decoded by
 * CommonLoader and must be fully consumed before the department count is read.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.Supplier;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;

public class SupplierLoader {

    public Supplier loadSupplier(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        Supplier supplier = new Supplier();
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            supplier.setName(value);
        }
        {
            // When the flag is false, the description stays unset and the next int read is the
            // department count. For example, a false flag, then count 2, then two ids.
            boolean hasDescription = syncInputStream.readBoolean();
            if (hasDescription) {
                Page value = CommonLoader.readPageLine(syncInputStream);
                supplier.setDescription(value);
            }
        }
        {
            int length = syncInputStream.readInt();
            int[] value = new int[length];
            for (int i = 0; i < length; i++){
                value[i] = syncInputStream.readInt();
            }
            supplier.setDepartmentIds(value);
        }
        return supplier;
    }
}
