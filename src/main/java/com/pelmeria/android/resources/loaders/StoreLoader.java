/*
 * Decodes a PhysicalStore from a SyncInputStream by reading its fields in a fixed order and
 * setting each as it arrives. Optional parts are handled two ways: the geo location sits behind a
 * boolean presence flag, while icon id and sort order use the nullable Integer read. The page and
 * warehouse id are decoded by CommonLoader in the middle of the sequence. Those reads must consume
 * exactly their own bytes, or the trailing active flag, type and no-alcohol flag are misread.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.loaders.common.CommonLoader;
import com.pelmeria.android.resources.page.Page;
import com.pelmeria.android.sync.exceptions.SyncLoadingException;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;

public class StoreLoader {

    public PhysicalStore loadStore(SyncInputStream syncInputStream) throws SyncLoadingException
    {
        PhysicalStore store = new PhysicalStore();
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            store.setAddress(value);
        }
        {
            // When the flag is false, no geo-location bytes are read and setGeoLocation is not
            // called.
            boolean hasGeoLocation = syncInputStream.readBoolean();
            if (hasGeoLocation) {
                store.setGeoLocation(CommonLoader.readGeoLocation(syncInputStream));
            }
        }
        {
            String value = syncInputStream.readString(FieldLength.ONE, false);
            store.setName(value);
        }
        {
            Integer value = syncInputStream.readInt(true);
            store.setIconId(value);
        }
        {
            // The description uses the true form of readString, unlike the address and name.
            String value = syncInputStream.readString(FieldLength.ONE, true);
            store.setDescription(value);
        }
        {
            // Here sort order is a nullable Integer, unlike the primitive sort order read for
            // articles.
            Integer value = syncInputStream.readInt(true);
            store.setSortOrder(value);
        }
        {
            Page page = CommonLoader.readPageLine(syncInputStream);
            store.setPage(page);
        }
        {
            store.setWarehouseId(CommonLoader.readWarehouseId(syncInputStream));
        }
        {
            boolean value = syncInputStream.readBoolean();
            store.setIsActive(value);
        }
        {
            byte value = syncInputStream.readByte();
            store.setType(value);
        }
        {
            boolean value = syncInputStream.readBoolean();
            store.setIsNoAlcohol(value);
        }
        return store;
    }
}
