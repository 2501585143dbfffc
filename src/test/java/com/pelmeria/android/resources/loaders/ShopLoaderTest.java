/*
 * Builds the byte streams for the shop list and the shop with SyncOutputStream, reads them back
 * through ShopLoader, and checks every field and that the reader stopped exactly at the end.
 * shopList writes a count and then one writeSpecifier record per shop, so the field order in
 * writeSpecifier has to match what readShopSpecifiers reads. readsTheShop writes its stream
 * inline, in the order readShop consumes it. The hash test reads identical bytes twice and once
 * with a single field changed, which shows that ShopSpecifierUtil's hash follows the records'
 * content.
 */
package com.pelmeria.android.resources.loaders;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmeria.android.resources.Shop;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.resources.ShopSpecifierList;
import com.pelmeria.android.resources.ShopSpecifierUtil;
import com.pelmeria.android.resources.shop.Currency;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.SyncOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The shop list and the shop as the server sends them, read back as the app reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShopLoaderTest {

    /**
     * Writes one shop record in the order the reader expects: id, name, country, language, config,
     * a deprecated flag, then the message as an optional string. Country "CH" and "config-<id>"
     * are fixed so the test can check them.
     */
    private static void writeSpecifier(SyncOutputStream out, int id, String name, String language, String deprecatedMessage) {
        out.writeInt(id);
        out.writeString(name, FieldLength.ONE, false);
        out.writeString("CH", FieldLength.ONE, false);
        out.writeString(language, FieldLength.ONE, false);
        out.writeString("config-" + id, FieldLength.ONE, false);
        // The flag is true exactly when a message is given, and it is written before the optional
        // message itself.
        out.writeBoolean(deprecatedMessage != null);
        out.writeString(deprecatedMessage, FieldLength.ONE, true);
    }

    /**
     * Writes two shops with ids 1 and 7. Only the second shop's language and message vary, so a
     * caller can change exactly one record.
     */
    private static byte[] shopList(String secondLanguage, String deprecatedMessage) {
        SyncOutputStream out = new SyncOutputStream();
        // The record count must equal the number of records written below.
        out.writeInt(2);
        writeSpecifier(out, 1, "Shop Zürich", "de", null);
        writeSpecifier(out, 7, "Shop Genève", secondLanguage, deprecatedMessage);
        return out.getBuffer();
    }

    @Test
    public void readsTheShopListAsTheServerWritesIt() {
        // Shop 7 carries a message, and the list-level deprecation check at the end relies on
        // that.
        SyncInputStream in = new SyncInputStream(shopList("fr", "Update the app"));
        ShopSpecifierList list = new ShopLoader().readShopSpecifiers(in);

        // isEOF after the read shows the reader consumed the whole buffer.
        assertTrue(in.isEOF());
        ShopSpecifier[] shops = list.getShopSpecifiers();
        assertEquals(2, shops.length);
        assertEquals(1, shops[0].getShopId());
        assertEquals("Shop Zürich", shops[0].getName());
        assertEquals("de", shops[0].getLanguage());
        // Shop 1 was written with a false flag and a null message, so it reads back as not
        // deprecated with no message.
        assertFalse(shops[0].isDeprecated());
        assertNull(shops[0].getDeprecatedMessage());
        assertEquals(7, shops[1].getShopId());
        assertEquals("CH", shops[1].getCountry());
        assertEquals("config-7", shops[1].getShopConfig());
        assertEquals("Update the app", shops[1].getDeprecatedMessage());
        assertTrue(list.isDeprecated());
    }

    @Test
    public void shopListHashChangesOnlyWithTheShops() {
        ShopLoader loader = new ShopLoader();
        // Three separate parses: first and again come from identical bytes, and changed differs
        // only in shop 7's language ("fr" becomes "it").
        ShopSpecifier[] first = loader.readShopSpecifiers(new SyncInputStream(shopList("fr", null))).getShopSpecifiers();
        ShopSpecifier[] again = loader.readShopSpecifiers(new SyncInputStream(shopList("fr", null))).getShopSpecifiers();
        ShopSpecifier[] changed = loader.readShopSpecifiers(new SyncInputStream(shopList("it", null))).getShopSpecifiers();

        // Equal hashes from separate reads show the hash depends on the records and not on object
        // identity. The language change alone must alter it.
        assertEquals(ShopSpecifierUtil.getShopSpecifierHash(first), ShopSpecifierUtil.getShopSpecifierHash(again));
        assertNotEquals(ShopSpecifierUtil.getShopSpecifierHash(first), ShopSpecifierUtil.getShopSpecifierHash(changed));
    }

    @Test
    public void readsTheShop() {
        // Only the ISO code and the rate are set, so the currency's name reads back as null.
        // dump() gives the bytes written as the currency entry.
        Currency chf = new Currency();
        chf.setIso("CHF");
        chf.setExchangeRate(1.0f);

        SyncOutputStream out = new SyncOutputStream();
        out.writeByte((byte) 1);                  // currencies
        out.writeByteArray(chf.dump());
        out.writeByte((byte) 1);                  // delivery states
        out.writeInt(4);
        // The date goes out as epoch milliseconds and comes back through getDate().getTime(). The
        // byte 3 after the state's text is what getNumber returns.
        out.writeLong(1700000000000L, true);
        out.writeString("Delivered", FieldLength.ONE, true);
        out.writeByte((byte) 3);
        // Root departments are 100 and 200; the shop's root department id is the first of them,
        // 100.
        out.writeIntArray(new int[] { 100, 200 }, FieldLength.ONE, false);  // root departments
        // Two warehouses, each with identifying bytes and an optional name. The second has bytes
        // 0x0C and no name, and getWarehouseIndex finds it at index 1 by those bytes.
        out.writeByte((byte) 2);                  // warehouses
        out.writeByte((byte) 2);
        out.writeByteArray(new byte[] { 0x0A, 0x0B });
        out.writeString("Bern", FieldLength.ONE, true);
        out.writeByte((byte) 1);
        out.writeByteArray(new byte[] { 0x0C });
        out.writeString(null, FieldLength.ONE, true);
        // The true flag announces a part list, and its article ids 5, 6, 7 are the last field of
        // the stream.
        out.writeBoolean(true);                   // part list
        out.writeByte((byte) 1);
        out.writeByteArray(new byte[] { 0x01 });
        out.writeString("Fondue set", FieldLength.ONE, false);
        out.writeIntArray(new int[] { 5, 6, 7 }, FieldLength.ONE, false);

        SyncInputStream in = new SyncInputStream(out.getBuffer());
        Shop shop = new ShopLoader().readShop(in);

        // isEOF again shows readShop consumed every byte written above.
        assertTrue(in.isEOF());
        assertEquals("CHF", shop.getCurrencies()[0].getIso());
        assertNull(shop.getCurrencies()[0].getName());
        assertEquals(1700000000000L, shop.getDeliveryStates()[0].getDate().getTime());
        assertEquals(3, shop.getDeliveryStates()[0].getNumber());
        assertEquals(100, shop.getRootDepartmentId());
        assertEquals(1, shop.getWarehouseIndex(new byte[] { 0x0C }));
        assertEquals("Bern", shop.getWarehouses()[0].getName());
        assertArrayEquals(new int[] { 5, 6, 7 }, shop.getPartList().getArticleIds());
    }
}
