// Stand-in of the shop's server: writes each record in the layout that the app's loaders read.
package shopserver;

import com.pelmeria.android.resources.shop.Currency;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * One method per record kind. Each writes the fields in the order in which the app's loader of
 * that kind (ShopLoader, DepartmentLoader, ArticleLoader, PriceLoader, StockLoader, StoreLoader,
 * SupplierLoader, IconLoader) reads them, through the app's own SyncOutputStream: ints low byte
 * first, strings behind a one-byte length (FieldLength.ONE) unless noted, an optional field behind
 * a presence byte.
 */
public class Records {

    // CommonLoader's codes
    private static final byte TYPE_SINGLE = 0;
    private static final byte TYPE_MULTI = 1;
    private static final byte STANDARD_PRICE = 0;
    private static final byte REBATE_PRICE = 2;
    private static final byte KEY_VALUE_CELL = 2;
    private static final byte PCDATA_TAG = 5;
    private static final byte CELL_PAGE = 0;
    private static final byte TEXT_PAGE = 2;
    private static final byte TELEPHONE_ACTION = 6;
    private static final byte EMAIL_ACTION = 1;
    private static final byte IMAGE_CELL = 1;
    private static final byte ARTICLES_ACTION = 0;
    private static final byte INFORMATION_ACTION = 3;
    /** PhysicalStoreType.PICKMUP */
    private static final byte PICKUP_STORE = 0;
    /** FullStock reads 0xFFFE as "not sold in this warehouse". */
    private static final char NOT_SOLD = 0xFFFE;
    private static final int MAX_QUANTITY = 0xFFFD;

    private final ShopData data;

    public Records(ShopData data) {
        this.data = data;
    }

    /** The configuration answer and the shop specifier of a sync: a four-byte count, then the shops. */
    public byte[] shopSpecifiers() {
        SyncOutputStream out = new SyncOutputStream();
        out.write(data.shops.size(), FieldLength.FOUR_SIGNED);
        for (ShopData.Shop shop : data.shops) {
            out.writeInt(shop.id);
            out.writeString(shop.name, FieldLength.ONE, false);
            out.writeString(shop.country, FieldLength.ONE, false);
            out.writeString(shop.language, FieldLength.ONE, false);
            out.writeString(shop.config, FieldLength.ONE, false);
            // not deprecated, so no message
            out.writeBoolean(false);
            out.writeString(null, FieldLength.ONE, true);
        }
        return out.getBuffer();
    }

    /**
     * The shop row: currencies, delivery states, root departments (those whose parent, such as 0
     * for the catalog itself, is no department), warehouses, no part list.
     */
    public byte[] shop() {
        SyncOutputStream out = new SyncOutputStream();
        Currency currency = new Currency();
        currency.setIso(data.currency.iso);
        currency.setName(data.currency.name);
        currency.setExchangeRate(data.currency.exchangeRate);
        out.write(1, FieldLength.ONE);
        out.writeByteArray(currency.dump());

        out.write(data.deliveryStates.size(), FieldLength.ONE);
        for (ShopData.DeliveryState state : data.deliveryStates) {
            out.writeInt(state.id);
            out.writeLong(null, true);
            out.writeString(state.name, FieldLength.ONE, true);
            out.writeByte(state.number);
        }

        List<Integer> roots = new ArrayList<>();
        for (ShopData.Department department : data.departments) {
            if (department.parent == null || data.department(department.parent) == null) {
                roots.add(department.id);
            }
        }
        out.write(roots.size(), FieldLength.ONE);
        for (int id : roots) {
            out.writeInt(id);
        }

        out.write(data.warehouses.size(), FieldLength.ONE);
        for (ShopData.Warehouse warehouse : data.warehouses) {
            byte[] id = warehouse.id.getBytes(StandardCharsets.UTF_8);
            out.write(id.length, FieldLength.ONE);
            out.writeByteArray(id);
            out.writeString(warehouse.name, FieldLength.ONE, true);
        }
        out.writeBoolean(false);
        return out.getBuffer();
    }

    public byte[] department(ShopData.Department department) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeString(department.name, FieldLength.ONE, false);
        out.writeInt(department.parent, true);
        List<Integer> articles = new ArrayList<>(department.articles);
        for (ShopData.Article article : data.articles) {
            if (article.department == department.id) {
                articles.add(article.id);
            }
        }
        writeIds(out, articles);
        List<Integer> children = new ArrayList<>();
        for (ShopData.Department child : data.departments) {
            if (child.parent != null && child.parent == department.id) {
                children.add(child.id);
            }
        }
        writeIds(out, children);
        // no department detail page
        out.writeBoolean(false);
        out.writeInt(department.id, true);
        out.writeByte(department.type);
        int count = articleCount(department);
        out.writeByte(TYPE_SINGLE);
        out.writeInt(count);
        // available when anything below it can be bought; the single value is an int, 1 for true
        out.writeByte(TYPE_SINGLE);
        out.writeInt(count > 0 ? 1 : 0);
        // no teasers
        out.writeBoolean(false);
        out.writeBoolean(department.promotion);
        return out.getBuffer();
    }

    public byte[] article(ShopData.Article article) {
        SyncOutputStream out = new SyncOutputStream();
        // The first six fields double as the search row of a differential sync.
        out.writeString(article.name, FieldLength.ONE, false);
        out.writeString(article.number, FieldLength.ONE, false);
        out.writeString(article.description, FieldLength.ONE, false);
        out.writeString(article.supplier, FieldLength.ONE, false);
        out.writeString(article.gtin, FieldLength.ONE, true);
        out.writeString(null, FieldLength.ONE, true);
        out.writeString(article.unit, FieldLength.ONE, false);
        out.writeInt(article.id, true);
        // The maximum per order is read as a multi value: a default and no warehouse entries.
        out.writeByte(TYPE_MULTI);
        out.writeByte((byte) article.maxPerOrder);
        out.writeByte((byte) 0);
        // no packaging
        out.writeInt(null, true);
        // quantity step 1
        out.writeByte(TYPE_SINGLE);
        out.writeInt(1);
        out.writeInt(sortOrder(article));
        out.writeInt(article.department, true);
        // the external id has a two-byte length
        out.writeString(article.number, FieldLength.TWO, false);
        // not a partner article, not deliverable in the morning, no temperature class
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeByte((byte) 0);
        return out.getBuffer();
    }

    /**
     * One image (the article's); the cell groups that the detail screens look up: "title" (brand
     * and short description) and "description", and where the article has them "pictos" (each
     * with its icon and its information) and "suggestions" (the articles that go with it); no zoom
     * images, no url.
     */
    public byte[] articleDetail(ShopData.Article article) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeInt(1);
        out.writeInt(article.id);
        out.writeByte((byte) (2 + (article.pictos.isEmpty() ? 0 : 1) + (article.suggestions.isEmpty() ? 0 : 1)));
        cellGroup(out, "title", new String[] {"brand", article.supplier, "description", article.name});
        cellGroup(out, "description", new String[] {"Beschreibung", article.description, "Inhalt", article.unit});
        if (!article.pictos.isEmpty()) {
            out.writeString("pictos", FieldLength.ONE, true);
            out.writeString(null, FieldLength.ONE, true);
            out.writeByte((byte) article.pictos.size());
            for (int id : article.pictos) {
                SyncOutputStream action = new SyncOutputStream();
                action.writeByte(INFORMATION_ACTION);
                action.writeInt(id);
                actionCell(out, null, action.getBuffer(), data.picto(id).name, data.picto(id).name, id);
            }
        }
        if (!article.suggestions.isEmpty()) {
            // one cell whose action lists the articles
            SyncOutputStream action = new SyncOutputStream();
            action.writeByte(ARTICLES_ACTION);
            action.writeString("Passt dazu", FieldLength.ONE, false);
            action.writeByte((byte) article.suggestions.size());
            List<String> names = new ArrayList<>();
            for (int id : article.suggestions) {
                action.writeInt(id);
                names.add(data.article(id).name);
            }
            out.writeString("suggestions", FieldLength.ONE, true);
            out.writeString(null, FieldLength.ONE, true);
            out.writeByte((byte) 1);
            actionCell(out, null, action.getBuffer(), "Passt dazu", String.join(", ", names), null);
        }
        out.writeInt(0);
        out.writeInt(null, true);
        out.writeString(null, FieldLength.FOUR_SIGNED, true);
        return out.getBuffer();
    }

    /** A cell group of key-value cells, each without action or visibility value, its value one text. */
    private static void cellGroup(SyncOutputStream out, String id, String[] keysAndValues) {
        out.writeString(id, FieldLength.ONE, true);
        out.writeString(null, FieldLength.ONE, true);
        out.writeByte((byte) (keysAndValues.length / 2));
        for (int i = 0; i < keysAndValues.length; i += 2) {
            keyValueCell(out, null, null, keysAndValues[i], keysAndValues[i + 1]);
        }
    }

    /** A key-value cell with that id, its value one text, and a telephone action if a number is given. */
    private static void keyValueCell(SyncOutputStream out, String id, String telephone, String key, String value) {
        keyValueCell(out, id, TELEPHONE_ACTION, telephone, key, value);
    }

    /** A key-value cell with that id, its value one text, and that action (telephone or e-mail) if a target is given. */
    private static void keyValueCell(SyncOutputStream out, String id, byte action, String target, String key, String value) {
        SyncOutputStream actionData = new SyncOutputStream();
        if (target != null) {
            actionData.writeByte(action);
            actionData.writeString(target, FieldLength.ONE, false);
        }
        actionCell(out, id, target != null ? actionData.getBuffer() : null, key, value, null);
    }

    /** An image cell with that id, without action or visibility value. */
    private static void imageCell(SyncOutputStream out, String id, int imageId) {
        out.writeByte(IMAGE_CELL);
        out.writeString(id, FieldLength.ONE, true);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeInt(imageId);
    }

    /** A key-value cell with that id, that action (its type and data) if any, its value one text, and an icon. */
    private static void actionCell(SyncOutputStream out, String id, byte[] action, String key, String value, Integer iconId) {
        out.writeByte(KEY_VALUE_CELL);
        out.writeString(id, FieldLength.ONE, true);
        out.writeBoolean(action != null);
        if (action != null) {
            out.writeByteArray(action);
        }
        out.writeBoolean(false);
        out.writeString(key, FieldLength.ONE, false);
        out.writeBoolean(true);
        out.writeByte((byte) 1);
        out.writeByte(PCDATA_TAG);
        out.writeString(value, FieldLength.FOUR_SIGNED, false);
        out.writeInt(iconId, true);
    }

    /** A picto's information: a text page, titled with the picto's name, as its popup shows it. */
    public byte[] information(ShopData.Picto picto) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeByte(TEXT_PAGE);
        out.writeString(null, FieldLength.ONE, true);
        out.writeString(picto.name, FieldLength.ONE, true);
        out.writeString(picto.text, FieldLength.FOUR_SIGNED, false);
        return out.getBuffer();
    }

    /** A standard price, or a rebate price with the former one for a promotion. */
    public byte[] price(ShopData.Article article) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeByte(article.oldPrice != null ? REBATE_PRICE : STANDARD_PRICE);
        out.writeByte(article.vat);
        out.writeInt(article.price);
        if (article.oldPrice != null) {
            out.writeInt(article.oldPrice);
        }
        return out.getBuffer();
    }

    /** The delivery state of the whole stock, then quantity and ordered per warehouse of the shop. */
    public byte[] stock(ShopData.Article article) {
        SyncOutputStream out = new SyncOutputStream();
        int total = 0;
        for (ShopData.Warehouse warehouse : data.warehouses) {
            Integer quantity = article.stock.get(warehouse.id);
            total += quantity != null ? quantity : 0;
        }
        ShopData.DeliveryState state = null;
        for (ShopData.DeliveryState candidate : data.deliveryStates) {
            if (total >= candidate.minStock && (state == null || candidate.minStock > state.minStock)) {
                state = candidate;
            }
        }
        out.writeInt(state.id);
        // not locked
        out.writeByte((byte) 0);
        out.writeByte((byte) data.warehouses.size());
        for (ShopData.Warehouse warehouse : data.warehouses) {
            Integer quantity = article.stock.get(warehouse.id);
            out.writeChar(quantity == null ? NOT_SOLD : (char) Math.min(quantity, MAX_QUANTITY));
            out.writeChar((char) 0);
        }
        return out.getBuffer();
    }

    /**
     * A pickup store with its place, a page whose "general" group holds its photo (the image under
     * its id), its access plan, its opening hours, its phone (with a telephone action) and its
     * e-mail address (with an e-mail action), and its warehouse.
     */
    public byte[] store(ShopData.Store store, int sortOrder) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeString(store.address, FieldLength.ONE, false);
        out.writeBoolean(true);
        out.writeDouble(store.lat);
        out.writeDouble(store.lng);
        // the view port: a little around the store
        out.writeDouble(store.lat - 0.005);
        out.writeDouble(store.lng - 0.005);
        out.writeDouble(store.lat + 0.005);
        out.writeDouble(store.lng + 0.005);
        out.writeString(store.name, FieldLength.ONE, false);
        out.writeInt(store.id, true);
        out.writeString(store.description, FieldLength.ONE, true);
        out.writeInt(sortOrder, true);
        out.writeByte(CELL_PAGE);
        out.writeString(null, FieldLength.ONE, true);
        out.writeString(store.name, FieldLength.ONE, true);
        out.writeByte((byte) 1);
        out.writeString("general", FieldLength.ONE, true);
        out.writeString(null, FieldLength.ONE, true);
        out.writeByte((byte) 5);
        imageCell(out, "image", store.id);
        imageCell(out, "imageMap", store.plan);
        keyValueCell(out, "openinghours", null, "Öffnungszeiten", store.openingHours);
        keyValueCell(out, "phone", store.phone, "Telefon", store.phone);
        keyValueCell(out, "email", EMAIL_ACTION, store.email, "E-Mail", store.email);
        byte[] warehouseId = store.warehouse.getBytes(StandardCharsets.UTF_8);
        out.writeBoolean(true);
        out.write(warehouseId.length, FieldLength.ONE);
        out.writeByteArray(warehouseId);
        // active, a pickup store, alcohol allowed
        out.writeBoolean(true);
        out.writeByte(PICKUP_STORE);
        out.writeBoolean(false);
        return out.getBuffer();
    }

    /** The supplier's name, no description page, the departments that hold its articles. */
    public byte[] supplier(ShopData.Supplier supplier) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeString(supplier.name, FieldLength.ONE, false);
        out.writeBoolean(false);
        List<Integer> departments = new ArrayList<>();
        for (ShopData.Article article : data.articles) {
            if (supplier.name.equals(article.supplier) && !departments.contains(article.department)) {
                departments.add(article.department);
            }
        }
        writeIds(out, departments);
        return out.getBuffer();
    }

    /**
     * An icon or image: its length, then a PNG of the given size in one colour, picked by the id,
     * so that neighbouring records differ.
     */
    public static byte[] image(int id, int width, int height) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeBlob(png(Math.max(1, Math.min(width, 512)), Math.max(1, Math.min(height, 512)), colour(id)), false);
        return out.getBuffer();
    }

    private static final int[] PALETTE = {0xC0392B, 0x2E86C1, 0x28B463, 0xD68910, 0x7D3C98, 0x17A589, 0xCB4335, 0x5D6D7E};

    /** The colour of a record's pictures. */
    static int colour(int id) {
        return PALETTE[Math.floorMod(id, PALETTE.length)];
    }

    /** A PNG of that size in one colour. */
    static byte[] png(int width, int height, int rgb) {
        byte[] row = new byte[1 + width * 3];
        for (int x = 0; x < width; x++) {
            row[1 + x * 3] = (byte) (rgb >> 16);
            row[2 + x * 3] = (byte) (rgb >> 8);
            row[3 + x * 3] = (byte) rgb;
        }
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        // 8 bits per channel, RGB, default compression, filter and no interlace
        chunk(png, "IHDR", new byte[] {(byte) (width >> 24), (byte) (width >> 16), (byte) (width >> 8), (byte) width,
                (byte) (height >> 24), (byte) (height >> 16), (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", pixels.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /** A PNG chunk: its big-endian length, type, data and the CRC of type and data. */
    private static void chunk(ByteArrayOutputStream png, String type, byte[] content) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeBigEndian(png, content.length);
        png.writeBytes(typeBytes);
        png.writeBytes(content);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        writeBigEndian(png, (int) crc.getValue());
    }

    private static void writeBigEndian(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** An int count, then the ids. */
    private static void writeIds(SyncOutputStream out, List<Integer> ids) {
        out.writeInt(ids.size());
        for (int id : ids) {
            out.writeInt(id);
        }
    }

    private int articleCount(ShopData.Department department) {
        int count = department.articles.size();
        for (ShopData.Article article : data.articles) {
            if (article.department == department.id) {
                count++;
            }
        }
        for (ShopData.Department child : data.departments) {
            if (child.parent != null && child.parent == department.id) {
                count += articleCount(child);
            }
        }
        return count;
    }

    /** The article's place among the articles of its department. */
    private int sortOrder(ShopData.Article article) {
        int order = 0;
        for (ShopData.Article other : data.articles) {
            if (other == article) {
                break;
            }
            if (other.department == article.department) {
                order++;
            }
        }
        return order;
    }
}
