// Stand-in of the shop's server: each account's addresses, payment methods and orders, kept in memory and written into the user section of the sync.
package shopserver;

import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncOutputStream;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each account of the data file starts with its address (its default delivery and invoice
 * address) and payment by invoice (its default payment method). Saved credit cards and placed
 * orders are added here. The sync writes them as UserSyncer reads them (loadUserOrder,
 * loadUserAddress, loadUserPaymentMethod), with byte-array ids.
 */
public class Accounts {

    static final byte CANCELLED = 0;
    static final byte CLOSED = 1;
    static final byte PENDING = 2;
    private static final byte STANDARD_PAYMENT_METHOD = 0;
    private static final byte CREDIT_CARD = 1;
    private static final byte NATURAL_PERSON = 1;
    /** A first block of type 1 with records makes the app empty the table before it inserts them. */
    private static final byte REPLACE = 1;
    private static final byte BLOCK = 0;

    public static class PaymentMethod {
        final byte[] id;
        /** The app's PaymentMethodType: INVOICE, VISA, MASTERCARD, ... */
        final String name;
        String alias;
        int expYear;
        int expMonth;
        String maskedNumber;

        PaymentMethod(byte[] id, String name) {
            this.id = id;
            this.name = name;
        }

        boolean isCard() {
            return alias != null;
        }
    }

    public static class Order {
        final byte[] id;
        final String number;
        long created;
        byte state = PENDING;
        /** article id to quantity */
        Map<Integer, Integer> positions;
        byte[] paymentMethodId;
        byte[] warehouseId;
        Integer storeId;
        /** the delivery slot's start and end */
        long[] period;
        int total;

        Order(byte[] id, String number) {
            this.id = id;
            this.number = number;
        }
    }

    public static class Account {
        final String username;
        final ShopData.Account data;
        final byte[] addressId;
        final Map<String, PaymentMethod> paymentMethods = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        byte[] defaultPaymentMethodId;
        String privacyStatementStatus;
        /** Cumulus credit in cents from redeemed vouchers */
        int cumulusCredit;
        /** The partner sign-in that the account is linked to, or null. */
        String signIn;

        Account(ShopData.Account data, byte[] addressId, PaymentMethod invoice) {
            this.username = data.username;
            this.data = data;
            this.addressId = addressId;
            add(invoice);
            defaultPaymentMethodId = invoice.id;
            signIn = data.signIn;
            privacyStatementStatus = data.privacyStatementStatus;
        }

        void add(PaymentMethod paymentMethod) {
            paymentMethods.put(HexFormat.of().formatHex(paymentMethod.id), paymentMethod);
        }

        PaymentMethod paymentMethod(byte[] id) {
            return id == null ? null : paymentMethods.get(HexFormat.of().formatHex(id));
        }

        Order order(byte[] id) {
            for (Order order : orders) {
                if (id != null && HexFormat.of().formatHex(order.id).equals(HexFormat.of().formatHex(id))) {
                    return order;
                }
            }
            return null;
        }

        /** The warehouse of the account's address, as the app names it (its UTF-8 bytes). */
        byte[] warehouseId() {
            return data.address.warehouse.getBytes(StandardCharsets.UTF_8);
        }
    }

    private final ShopData data;
    private final Map<String, Account> accounts = new HashMap<>();
    private int nextId = 1;
    private int nextOrderNumber = 1000001;

    public Accounts(ShopData data) {
        this.data = data;
    }

    /** The account of that user name, or null. */
    public synchronized Account account(String username) {
        ShopData.Account account = data.account(username);
        if (account == null) {
            return null;
        }
        return accounts.computeIfAbsent(username, name -> new Account(account, newId(), new PaymentMethod(newId(), "INVOICE")));
    }

    /** The account linked to that partner sign-in, or null. */
    public synchronized Account linkedTo(String signIn) {
        for (ShopData.Account each : data.allAccounts()) {
            Account account = account(each.username);
            if (account.signIn != null && account.signIn.equals(signIn)) {
                return account;
            }
        }
        return null;
    }

    /**
     * The account's articles that its orders (not the cancelled ones) hold, the one in most orders
     * first, then the one ordered in the larger quantity.
     */
    public synchronized List<Integer> mostOrdered(String username) {
        Map<Integer, int[]> counts = new HashMap<>();
        for (Order order : account(username).orders) {
            if (order.state == CANCELLED) {
                continue;
            }
            for (Map.Entry<Integer, Integer> position : order.positions.entrySet()) {
                int[] count = counts.computeIfAbsent(position.getKey(), id -> new int[2]);
                count[0]++;
                count[1] += position.getValue();
            }
        }
        List<Integer> ids = new ArrayList<>(counts.keySet());
        ids.sort(Comparator.comparingInt((Integer id) -> -counts.get(id)[0]).thenComparingInt(id -> -counts.get(id)[1]));
        return ids;
    }

    synchronized byte[] newId() {
        int id = nextId++;
        return new byte[] {(byte) id, (byte) (id >> 8), (byte) (id >> 16), (byte) (id >> 24)};
    }

    synchronized Order newOrder() {
        return new Order(newId(), String.valueOf(nextOrderNumber++));
    }

    /**
     * The default payment method, delivery and invoice address ids of the synced user, each behind
     * a presence byte with a one-byte length.
     */
    public synchronized void writeDefaultIds(SyncOutputStream out, String username) {
        Account account = account(username);
        writeId(out, account.defaultPaymentMethodId);
        writeId(out, account.addressId);
        writeId(out, account.addressId);
    }

    /** The orders, addresses and payment methods of the user (none for the anonymous one). */
    public synchronized int writeUserTables(SyncOutputStream out, String username) {
        Account account = account(username);
        Map<byte[], byte[]> orders = new LinkedHashMap<>();
        Map<byte[], byte[]> addresses = new LinkedHashMap<>();
        Map<byte[], byte[]> paymentMethods = new LinkedHashMap<>();
        if (account != null) {
            for (Order order : account.orders) {
                orders.put(order.id, order(order));
            }
            addresses.put(account.addressId, address(account.data));
            for (PaymentMethod paymentMethod : account.paymentMethods.values()) {
                paymentMethods.put(paymentMethod.id, paymentMethod(paymentMethod));
            }
        }
        return table(out, orders) + table(out, addresses) + table(out, paymentMethods);
    }

    private static int table(SyncOutputStream out, Map<byte[], byte[]> records) {
        out.writeByte(records.isEmpty() ? BLOCK : REPLACE);
        out.writeInt(records.size());
        for (Map.Entry<byte[], byte[]> record : records.entrySet()) {
            out.writeByte((byte) record.getKey().length);
            out.writeByteArray(record.getKey());
            out.writeBlob(record.getValue(), false);
        }
        // no removed ids: the app reads none for these tables in a difference
        out.writeByte(BLOCK);
        out.writeInt(0);
        return records.size();
    }

    private static void writeId(SyncOutputStream out, byte[] id) {
        out.writeBoolean(id != null);
        if (id != null) {
            out.writeByte((byte) id.length);
            out.writeByteArray(id);
        }
    }

    /** positions, number, date, state, payment method, warehouse, store, display state */
    private byte[] order(Order order) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeInt(order.positions.size());
        for (Map.Entry<Integer, Integer> position : order.positions.entrySet()) {
            // an article position, its quantity, no origin, the article
            out.writeByte((byte) 0);
            out.writeInt(position.getValue());
            out.writeBoolean(false);
            out.writeInt(position.getKey());
        }
        out.writeString(order.number, FieldLength.ONE, true);
        out.writeLong(order.created, true);
        out.writeByte(order.state);
        writeId(out, order.paymentMethodId);
        writeId(out, order.warehouseId);
        out.writeBoolean(order.storeId != null);
        if (order.storeId != null) {
            out.writeInt(order.storeId);
        }
        out.writeString(order.state == PENDING ? "In Bearbeitung" : order.state == CLOSED ? "Geliefert" : "Storniert", FieldLength.ONE, true);
        return out.getBuffer();
    }

    /** The account's person, behind its presence flag: a natural person without fax, salutation, mobile phone or date of birth. */
    static void writePerson(SyncOutputStream out, ShopData.Account account) {
        out.writeBoolean(true);
        out.writeByte(NATURAL_PERSON);
        out.writeString(account.name, FieldLength.ONE, false);
        out.writeString(account.phone, FieldLength.ONE, true);
        out.writeString(account.email, FieldLength.ONE, false);
        out.writeString(null, FieldLength.ONE, true);
        out.writeString(null, FieldLength.ONE, true);
        out.writeString(account.firstName, FieldLength.ONE, true);
        out.writeString(null, FieldLength.ONE, true);
        out.writeLong(null, true);
    }

    /** read-only flag, person, postal address (with its warehouse), no entrance code, floor or instructions */
    private static byte[] address(ShopData.Account account) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeBoolean(false);
        writePerson(out, account);
        ShopData.Address address = account.address;
        out.writeBoolean(true);
        out.writeBoolean(false);
        out.writeString(address.street, FieldLength.ONE, false);
        out.writeString(address.streetNumber, FieldLength.ONE, true);
        out.writeString(null, FieldLength.ONE, true);
        out.writeString(address.zip, FieldLength.ONE, false);
        out.writeString(address.town, FieldLength.ONE, false);
        out.writeString(address.country, FieldLength.ONE, true);
        writeId(out, address.warehouse.getBytes(StandardCharsets.UTF_8));
        writeId(out, null);
        out.writeBoolean(false);
        out.writeBoolean(false);
        out.writeBoolean(false);
        return out.getBuffer();
    }

    /** type, description (the PaymentMethodType), no info, available, and for a card its alias, expiry and number */
    private static byte[] paymentMethod(PaymentMethod paymentMethod) {
        SyncOutputStream out = new SyncOutputStream();
        out.writeByte(paymentMethod.isCard() ? CREDIT_CARD : STANDARD_PAYMENT_METHOD);
        out.writeString(paymentMethod.name, FieldLength.ONE, false);
        out.writeString(null, FieldLength.ONE, true);
        out.writeBoolean(true);
        if (paymentMethod.isCard()) {
            out.writeString(paymentMethod.alias, FieldLength.ONE, true);
            out.writeInt(paymentMethod.expYear);
            out.writeInt(paymentMethod.expMonth);
            out.writeString(paymentMethod.maskedNumber, FieldLength.ONE, true);
        }
        return out.getBuffer();
    }
}
