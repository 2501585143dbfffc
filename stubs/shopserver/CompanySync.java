// Stand-in of the shop's server: reads the app's sync upload, keeps the user's lists and answers with a full or a differential sync.
package shopserver;

import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.SyncOutputStream;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The company sync. The upload is read as Synchronizer.createUpLoadBytes writes it, the answer is
 * written as Synchronizer.readSyncAnswer and SynchronizerImpl read it: a header, then the shared
 * section (shop 0: shop specifiers, prices, stock, icons, images, documents), the section of the
 * shop that the app asked for (shop row, articles, departments, packaging, stores, article
 * details, department details, suppliers twice, information, two configuration tables) and the
 * user section (999: synced user, shopping lists, orders, addresses, payment methods).
 * A section whose timestamp from the app is older than the server's data is sent in full (sync
 * mode 1), else as a difference (mode 0) since that timestamp.
 */
public class CompanySync {

    private static final int SHARED_SHOP = 0;
    private static final int USER_SHOP = 999;
    /** ResourceAccessConfig.SYNC_DOMAIN_IDENTIFIER */
    private static final String DOMAIN = "ModelSyncDomain";
    /** the key of the synced user and of the shop row in the app */
    private static final int SINGLE_KEY = 0;
    private static final byte DIFFERENCE = 0;
    private static final byte FULL = 1;
    /** A block type of 1 would make the app empty the whole table first; the app clears it itself. */
    private static final byte BLOCK = 0;
    private static final byte NATURAL_PERSON = 1;
    private static final byte JURISTIC_PERSON = 2;

    /** The app's session id is unknown to the server: the app must log in again. */
    public static class UnknownSessionException extends Exception {
        public UnknownSessionException() {
            super("unknown session");
        }
    }

    /** A shopping list of a user as uploaded, or the mark that it was removed. */
    private static class ListItem {
        final byte[] id;
        final byte[] data;
        final long modified;

        ListItem(byte[] id, byte[] data, long modified) {
            this.id = id;
            this.data = data;
            this.modified = modified;
        }
    }

    private final ShopData data;
    private final Records records;
    /** Data older than this, on the app's side, is replaced by a full sync. */
    private final long dataTimeStamp = System.currentTimeMillis();
    /** session id (hex) to user name */
    private final Map<String, String> sessions = new HashMap<>();
    /** user name ("" for the anonymous user) to its shopping lists by id (hex) */
    private final Map<String, Map<String, ListItem>> lists = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** the accounts' addresses, payment methods and orders, for the web services too */
    final Accounts accounts;

    public CompanySync(ShopData data) {
        this.data = data;
        this.records = new Records(data);
        this.accounts = new Accounts(data);
    }

    /** The user name of a session, or null when the session is unknown. */
    public synchronized String userOf(byte[] sessionId) {
        return sessionId == null ? null : sessions.get(HexFormat.of().formatHex(sessionId));
    }

    public synchronized void closeSession(byte[] sessionId) {
        sessions.remove(HexFormat.of().formatHex(sessionId));
    }

    /**
     * Opens a session for the account when the password matches, for the login service: the app
     * sends the session id with the synced user, and the sync then serves that user.
     *
     * @return the session id, or null for a wrong user name or password
     */
    public synchronized byte[] openSession(String username, String password) {
        ShopData.Account account = data.account(username);
        if (account == null || !account.username.equals(username) || !account.password.equals(password)) {
            return null;
        }
        byte[] sessionId = new byte[16];
        random.nextBytes(sessionId);
        sessions.put(HexFormat.of().formatHex(sessionId), username);
        return sessionId;
    }

    public synchronized byte[] answer(byte[] upload, int version) throws UnknownSessionException {
        long now = System.currentTimeMillis();
        SyncInputStream in = new SyncInputStream(upload);
        in.readByte();
        in.readInt();
        long sharedTimeStamp = in.readLong();
        int shopId = in.readInt();
        long shopTimeStamp = in.readLong();
        in.readInt();
        long userTimeStamp = in.readLong();
        // one user, then an unused int
        in.readInt();
        in.readInt();
        byte[] user = in.readBlob(false);
        in.readInt();

        ShopData.Shop shop = data.shop(shopId);
        if (shop == null) {
            throw new IllegalArgumentException("no shop " + shopId);
        }
        String username = userName(user);
        Map<String, ListItem> userLists = lists.computeIfAbsent(username == null ? "" : username, key -> new LinkedHashMap<>());
        // added lists: id with a one-byte length, then the list; removed ones: the id only
        int added = in.readInt();
        for (int i = 0; i < added; i++) {
            byte[] id = in.readByteArray(in.readUnsignedByte());
            userLists.put(HexFormat.of().formatHex(id), new ListItem(id, in.readBlob(false), now));
        }
        int removed = in.readInt();
        for (int i = 0; i < removed; i++) {
            byte[] id = in.readByteArray(in.readUnsignedByte());
            userLists.put(HexFormat.of().formatHex(id), new ListItem(id, null, now));
        }

        SyncOutputStream out = new SyncOutputStream();
        // an unused int, the version that the app asked for, an unused int and byte, the user
        // sync flag (none: the user section's own mode decides), the item count (filled in at
        // the end), the domain and the number of sections
        out.writeInt(0);
        out.writeInt(version);
        out.writeInt(0);
        out.writeByte((byte) 0);
        out.writeByte((byte) 0);
        out.mark(4);
        out.writeString(DOMAIN, FieldLength.ONE, false);
        out.writeInt(3);
        int items = sharedSection(out, mode(sharedTimeStamp), now)
                + shopSection(out, shop, mode(shopTimeStamp), now)
                + userSection(out, userRecord(user, username), username, userLists, userTimeStamp, now);
        out.writeMark(items);
        return out.getBuffer();
    }

    private byte mode(long timeStamp) {
        return timeStamp < dataTimeStamp ? FULL : DIFFERENCE;
    }

    /** The section header: its item count (filled in at its end), shop, mode, timestamp, an unused int. */
    private static void sectionStart(SyncOutputStream out, int shopId, byte mode, long now) {
        out.mark(4);
        out.writeInt(shopId);
        out.writeByte(mode);
        out.writeLong(now);
        out.writeInt(0);
    }

    private int sharedSection(SyncOutputStream out, byte mode, long now) {
        sectionStart(out, SHARED_SHOP, mode, now);
        int items = single(out, SINGLE_KEY, records.shopSpecifiers());
        Map<Integer, byte[]> prices = new LinkedHashMap<>();
        Map<Integer, byte[]> stocks = new LinkedHashMap<>();
        Map<Integer, byte[]> icons = new LinkedHashMap<>();
        if (mode == FULL) {
            for (ShopData.Article article : data.articles) {
                prices.put(article.id, records.price(article));
                stocks.put(article.id, records.stock(article));
                icons.put(article.id, Records.image(article.id, 64, 64));
            }
            for (ShopData.Department department : data.departments) {
                icons.put(department.id, Records.image(department.id, 64, 64));
            }
            for (ShopData.Store store : data.stores) {
                icons.put(store.id, Records.image(store.id, 64, 64));
            }
            for (ShopData.Picto picto : data.pictos) {
                icons.put(picto.id, Records.image(picto.id, 64, 64));
            }
        }
        // prices, stock, icons, images (fetched one by one), documents (none)
        items += table(out, prices) + table(out, stocks) + table(out, icons) + table(out, Map.of()) + table(out, Map.of());
        out.writeMark(items);
        return items;
    }

    private int shopSection(SyncOutputStream out, ShopData.Shop shop, byte mode, long now) {
        sectionStart(out, shop.id, mode, now);
        int items = single(out, shop.id, records.shop());
        Map<Integer, byte[]> articles = new LinkedHashMap<>();
        Map<Integer, byte[]> departments = new LinkedHashMap<>();
        Map<Integer, byte[]> stores = new LinkedHashMap<>();
        Map<Integer, byte[]> details = new LinkedHashMap<>();
        Map<Integer, byte[]> suppliers = new LinkedHashMap<>();
        Map<Integer, byte[]> information = new LinkedHashMap<>();
        if (mode == FULL) {
            for (ShopData.Article article : data.articles) {
                articles.put(article.id, records.article(article));
                details.put(article.id, records.articleDetail(article));
            }
            for (ShopData.Department department : data.departments) {
                departments.put(department.id, records.department(department));
            }
            for (int i = 0; i < data.stores.size(); i++) {
                stores.put(data.stores.get(i).id, records.store(data.stores.get(i), i));
            }
            for (ShopData.Supplier supplier : data.suppliers) {
                suppliers.put(supplier.id, records.supplier(supplier));
            }
            for (ShopData.Picto picto : data.pictos) {
                information.put(picto.id, records.information(picto));
            }
        }
        // articles, departments, packaging (none), stores, article details, department details
        // (none), suppliers, the second supplier table (none), information (the pictos') and the two
        // configuration tables (none)
        items += table(out, articles) + table(out, departments) + table(out, Map.of()) + table(out, stores)
                + table(out, details) + table(out, Map.of()) + table(out, suppliers) + table(out, Map.of())
                + table(out, information) + table(out, Map.of()) + table(out, Map.of());
        out.writeMark(items);
        return items;
    }

    private int userSection(SyncOutputStream out, byte[] user, String username, Map<String, ListItem> userLists, long timeStamp, long now) {
        byte mode = mode(timeStamp);
        sectionStart(out, USER_SHOP, mode, now);
        int items = single(out, SINGLE_KEY, user);
        // shopping lists changed since the app's timestamp, or all of them in full, then the ids
        // of those removed since; each count is filled in after its block
        int changed = 0;
        out.writeByte(BLOCK);
        out.mark(4);
        for (ListItem item : userLists.values()) {
            if (item.data != null && (mode == FULL || item.modified > timeStamp)) {
                out.writeByte((byte) item.id.length);
                out.writeByteArray(item.id);
                out.writeBlob(item.data, false);
                changed++;
            }
        }
        out.writeMark(changed);
        int removed = 0;
        out.writeByte(BLOCK);
        out.mark(4);
        for (ListItem item : userLists.values()) {
            if (item.data == null && mode == DIFFERENCE && item.modified > timeStamp) {
                out.writeByte((byte) item.id.length);
                out.writeByteArray(item.id);
                removed++;
            }
        }
        out.writeMark(removed);
        // orders, addresses and payment methods of the account
        items += changed + removed + accounts.writeUserTables(out, username);
        out.writeMark(items);
        return items;
    }

    /** A part with one record: a block with the record (id, length, data), then an empty block. */
    private static int single(SyncOutputStream out, int id, byte[] record) {
        out.writeBoolean(false);
        out.writeInt(1);
        out.writeInt(id);
        out.writeBlob(record, false);
        out.writeBoolean(false);
        out.writeInt(0);
        return 1;
    }

    /** A table of records with int ids: the changed ones (id, length, data), then no removed ids. */
    private static int table(SyncOutputStream out, Map<Integer, byte[]> changed) {
        out.writeByte(BLOCK);
        out.writeInt(changed.size());
        for (Map.Entry<Integer, byte[]> entry : changed.entrySet()) {
            out.writeInt(entry.getKey());
            out.writeBlob(entry.getValue(), false);
        }
        out.writeByte(BLOCK);
        out.writeInt(0);
        return changed.size();
    }

    /**
     * The user of the synced user's session id, or null for the anonymous user (no session id).
     */
    private String userName(byte[] user) throws UnknownSessionException {
        SyncInputStream in = new SyncInputStream(user);
        skipPerson(in);
        skipDeliveryPass(in);
        in.readString(FieldLength.ONE, true);
        byte[] sessionId = in.readBlob(true);
        if (sessionId == null) {
            return null;
        }
        String username = sessions.get(HexFormat.of().formatHex(sessionId));
        if (username == null) {
            throw new UnknownSessionException();
        }
        return username;
    }

    /**
     * The synced user as the app sent it (SyncedUser.dump), written as UserSyncer reads it: the
     * default delivery address id before the invoice address id, which dump writes the other way
     * round. For the account, its person, delivery pass, name, default ids, most ordered articles
     * (as the favourites) and segment come from the server's data and its orders.
     */
    private byte[] userRecord(byte[] user, String username) {
        SyncInputStream in = new SyncInputStream(user);
        skipPerson(in);
        int deliveryPass = in.getPosition();
        skipDeliveryPass(in);
        int name = in.getPosition();
        in.readString(FieldLength.ONE, true);
        int sessionId = in.getPosition();
        in.readBlob(true);
        int defaultIds = in.getPosition();
        // the default warehouse, payment method, invoice and delivery address ids, each behind a
        // presence byte with a one-byte length
        byte[][] ids = new byte[4][];
        for (int i = 0; i < ids.length; i++) {
            int start = in.getPosition();
            if (in.readBoolean()) {
                in.readByteArray(in.readUnsignedByte());
            }
            ids[i] = Arrays.copyOfRange(user, start, in.getPosition());
        }

        SyncOutputStream out = new SyncOutputStream();
        ShopData.Account account = username != null ? data.account(username) : null;
        if (account != null) {
            Accounts.writePerson(out, account);
        } else {
            out.writeByteArray(Arrays.copyOfRange(user, 0, deliveryPass));
        }
        if (account != null) {
            writeDeliveryPass(out, account.deliveryPass != null ? account.deliveryPass : data.deliveryPassOffer);
            out.writeString(account.firstName + " " + account.name, FieldLength.ONE, true);
        } else {
            out.writeByteArray(Arrays.copyOfRange(user, deliveryPass, sessionId));
        }
        out.writeByteArray(Arrays.copyOfRange(user, sessionId, defaultIds));
        out.writeByteArray(ids[0]);
        if (account != null) {
            accounts.writeDefaultIds(out, username);
        } else {
            out.writeByteArray(ids[1]);
            out.writeByteArray(ids[3]);
            out.writeByteArray(ids[2]);
        }
        // the selected store, the terms flag and the basket, then the favourites, suggestions,
        // consignments and buildings, the segment and the privacy statement flag
        int store = in.getPosition();
        if (in.readBoolean()) {
            in.readInt(true);
        }
        in.readBoolean();
        skipPositions(in);
        int favourites = in.getPosition();
        in.readByteArray(4 * in.readInt());
        int suggestions = in.getPosition();
        for (int i = in.readInt(); i > 0; i--) {
            in.readString(FieldLength.ONE, false);
            in.readByteArray(8);
            in.readInt(true);
        }
        for (int idCount = 2; idCount <= 3; idCount++) {
            for (int i = in.readUnsignedByte(); i > 0; i--) {
                in.readByteArray(in.readUnsignedByte());
                in.readString(FieldLength.ONE, false);
                for (int j = 1; j < idCount; j++) {
                    in.readByteArray(in.readUnsignedByte());
                }
            }
        }
        int segment = in.getPosition();
        in.readString(FieldLength.ONE, true);
        out.writeByteArray(Arrays.copyOfRange(user, store, favourites));
        if (account != null) {
            List<Integer> mostOrdered = accounts.mostOrdered(username);
            out.writeInt(mostOrdered.size());
            mostOrdered.forEach(out::writeInt);
        } else {
            out.writeByteArray(Arrays.copyOfRange(user, favourites, suggestions));
        }
        out.writeByteArray(Arrays.copyOfRange(user, suggestions, segment));
        if (account != null) {
            out.writeString(account.segment, FieldLength.ONE, true);
            // whether the account has accepted the current privacy statement
            out.writeBoolean("ACCEPTED".equals(accounts.account(username).privacyStatementStatus));
            in.readBoolean();
        } else {
            out.writeByteArray(Arrays.copyOfRange(user, segment, in.getPosition()));
        }
        out.writeByteArray(Arrays.copyOfRange(user, in.getPosition(), user.length));
        return out.getBuffer();
    }

    /** A delivery pass behind its presence byte, as CommonLoader.readDeliveryPass reads it, with no image. */
    private static void writeDeliveryPass(SyncOutputStream out, ShopData.DeliveryPass pass) {
        out.writeBoolean(pass != null);
        if (pass != null) {
            out.writeString(pass.description, FieldLength.ONE, false);
            out.writeString(pass.expirationDescription, FieldLength.ONE, true);
            out.writeString(pass.savingsDescription, FieldLength.ONE, true);
            out.writeString(pass.savingsAmount, FieldLength.ONE, true);
            out.writeString(pass.infoUrl, FieldLength.ONE, true);
            out.writeBlob(null, true);
        }
    }

    /** Reads past the article positions of a list as PositionList.dump writes them. */
    private static void skipPositions(SyncInputStream in) {
        for (int i = in.readInt(); i > 0; i--) {
            // the position type, its quantity, its origin behind a presence byte, the article
            in.readByte();
            in.readInt();
            if (in.readBoolean()) {
                in.readInt();
                for (int j = in.readInt(); j > 0; j--) {
                    in.readString(FieldLength.ONE, false);
                }
            }
            in.readInt();
        }
    }

    /** Reads past the person behind its presence byte, as UserSyncer and CommonLoader read it. */
    private static void skipPerson(SyncInputStream in) {
        if (!in.readBoolean()) {
            return;
        }
        byte type = in.readByte();
        in.readString(FieldLength.ONE, false);
        in.readString(FieldLength.ONE, true);
        in.readString(FieldLength.ONE, false);
        in.readString(FieldLength.ONE, true);
        if (type == NATURAL_PERSON) {
            for (int i = 0; i < 3; i++) {
                in.readString(FieldLength.ONE, true);
            }
            in.readLong(true);
        } else if (type == JURISTIC_PERSON) {
            in.readLong(true);
            in.readString(FieldLength.ONE, true);
            in.readString(FieldLength.ONE, true);
        }
    }

    /** Reads past the delivery pass behind its presence byte. */
    private static void skipDeliveryPass(SyncInputStream in) {
        if (!in.readBoolean()) {
            return;
        }
        in.readString(FieldLength.ONE, false);
        for (int i = 0; i < 4; i++) {
            in.readString(FieldLength.ONE, true);
        }
        in.readBlob(true);
    }
}
