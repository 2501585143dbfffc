/*
 * Has two public entry points: readShopSpecifiers for the shop list and readShop for one shop.
 * Each reads the stream strictly in sequence through private helpers, one for each nested record,
 * so the order of the calls is the order on the wire. Reading a field out of turn shifts every
 * field after it. The results are plain model objects filled through their setters.
 */
package com.pelmeria.android.resources.loaders;

import com.pelmeria.android.resources.Shop;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.resources.ShopSpecifierList;
import com.pelmeria.android.resources.shop.Currency;
import com.pelmeria.android.resources.shop.DeliveryState;
import com.pelmeria.android.resources.shop.PartList;
import com.pelmeria.android.resources.shop.Warehouse;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;

import java.util.Date;

/**
 * Reads the list of shops (the configuration answer) and the selected shop's data. The fields come
 * in the order of their serialization positions: short strings with a one-byte length, ints
 * low byte first, an optional field behind a presence byte, arrays behind their count.
 */
public class ShopLoader {

    public ShopSpecifierList readShopSpecifiers(SyncInputStream syncInputStream)
    {
        ShopSpecifierList shopSpecifierList = new ShopSpecifierList();
        {
            // four-byte count
            int length = FieldLength.FOUR_SIGNED.readFieldLength(syncInputStream);
            // A count of 0 gives an empty array, not null. Each specifier is read whole before the
            // next one starts.
            ShopSpecifier[] value = new ShopSpecifier[length];
            for (int i = 0; i < length; i++) {
                value[i] = readShopSpecifier(syncInputStream);
            }
            shopSpecifierList.setShopSpecifiers(value);
        }
        return shopSpecifierList;
    }

    public Shop readShop(SyncInputStream syncInputStream)
    {
        Shop shop = new Shop();
        {
            // Unlike the shop list's four-byte count, each array of a shop sits behind a one-byte
            // count.
            int length = FieldLength.ONE.readFieldLength(syncInputStream);
            Currency[] value = new Currency[length];
            for (int i = 0; i < length; i++) {
                value[i] = readCurrency(syncInputStream);
            }
            shop.setCurrencies(value);
        }
        {
            int length = FieldLength.ONE.readFieldLength(syncInputStream);
            DeliveryState[] value = new DeliveryState[length];
            for (int i = 0; i < length; i++) {
                value[i] = readDeliveryState(syncInputStream);
            }
            shop.setDeliveryStates(value);
        }
        {
            // Root department ids use the shared int-array reader, as a part list's article ids
            // do.
            shop.setRootDepartmentIds(readIntArray(syncInputStream));
        }
        {
            int length = FieldLength.ONE.readFieldLength(syncInputStream);
            Warehouse[] value = new Warehouse[length];
            for (int i = 0; i < length; i++) {
                value[i] = readWarehouse(syncInputStream);
            }
            shop.setWarehouses(value);
        }
        {
            // The part list is read only when the presence byte says it is there; otherwise
            // setPartList is not called at all.
            if (syncInputStream.readOptional(true)) {
                shop.setPartList(readPartList(syncInputStream));
            }
        }
        return shop;
    }

    private ShopSpecifier readShopSpecifier(SyncInputStream syncInputStream)
    {
        ShopSpecifier shopSpecifier = new ShopSpecifier();
        // The shop id comes first. Then come four strings read with the same settings, a boolean,
        // and the deprecation message, the only string of this record read with the flag set to
        // true.
        shopSpecifier.setShopId(syncInputStream.readInt());
        shopSpecifier.setName(syncInputStream.readString(FieldLength.ONE, false));
        shopSpecifier.setCountry(syncInputStream.readString(FieldLength.ONE, false));
        shopSpecifier.setLanguage(syncInputStream.readString(FieldLength.ONE, false));
        shopSpecifier.setShopConfig(syncInputStream.readString(FieldLength.ONE, false));
        shopSpecifier.setIsDeprecated(syncInputStream.readBoolean());
        shopSpecifier.setDeprecatedMessage(syncInputStream.readString(FieldLength.ONE, true));
        return shopSpecifier;
    }

    /**
     * The layout that Currency.dump() writes.
     */
    private Currency readCurrency(SyncInputStream syncInputStream)
    {
        Currency currency = new Currency();
        currency.setIso(syncInputStream.readString(FieldLength.ONE, false));
        currency.setName(syncInputStream.readString(FieldLength.ONE, true));
        // The exchange rate is a float that follows the two strings.
        currency.setExchangeRate(syncInputStream.readFloat());
        return currency;
    }

    private DeliveryState readDeliveryState(SyncInputStream syncInputStream)
    {
        DeliveryState deliveryState = new DeliveryState();
        deliveryState.setId(syncInputStream.readInt());
        // milliseconds since 1970, as the order dates
        Long date = syncInputStream.readLong(true);
        deliveryState.setDate(date != null ? new Date(date.longValue()) : null);
        deliveryState.setName(syncInputStream.readString(FieldLength.ONE, true));
        // The number is a single byte and comes last in the record.
        deliveryState.setNumber(syncInputStream.readByte());
        return deliveryState;
    }

    private Warehouse readWarehouse(SyncInputStream syncInputStream)
    {
        Warehouse warehouse = new Warehouse();
        // Warehouse and part list ids are raw byte arrays, not ints.
        warehouse.setId(readId(syncInputStream));
        warehouse.setName(syncInputStream.readString(FieldLength.ONE, true));
        return warehouse;
    }

    private PartList readPartList(SyncInputStream syncInputStream)
    {
        PartList partList = new PartList();
        partList.setId(readId(syncInputStream));
        partList.setName(syncInputStream.readString(FieldLength.ONE, false));
        partList.setArticleIds(readIntArray(syncInputStream));
        return partList;
    }

    /**
     * An id: one-byte length, then the bytes (as CommonLoader.readWarehouseId reads them behind its
     * presence byte).
     */
    private byte[] readId(SyncInputStream syncInputStream)
    {
        // The length argument is read first, so the one-byte length must come before the bytes it
        // counts.
        return syncInputStream.readByteArray(FieldLength.ONE.readFieldLength(syncInputStream));
    }

    /**
     * One-byte count, then the ints.
     */
    private int[] readIntArray(SyncInputStream syncInputStream)
    {
        int length = FieldLength.ONE.readFieldLength(syncInputStream);
        // A count of 0 gives an empty array, never null.
        int[] value = new int[length];
        for (int i = 0; i < length; i++) {
            value[i] = syncInputStream.readInt();
        }
        return value;
    }
}
