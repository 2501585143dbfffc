// Stand-in of the shop's server: the catalog, stores and account that it serves, read from shop-data.json.
package shopserver;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server's data, as gson reads it from the file. Prices are in cents without VAT, which is in
 * per mille, as the client adds it. Ids of departments, articles, stores and pictos do not overlap,
 * since each record's icon and image share its id.
 */
public class ShopData {

    /** The data file, relative to the working directory (the project root). */
    public static final String FILE = "stubs/shopserver/shop-data.json";

    public static class Shop {
        public int id;
        public String name;
        public String country;
        public String language;
        public String config;
    }

    public static class Currency {
        public String iso;
        public String name;
        public float exchangeRate;
    }

    /** A stock above or at minStock gets this state; the highest such minStock wins. */
    public static class DeliveryState {
        public int id;
        public String name;
        public byte number;
        public int minStock;
    }

    public static class Warehouse {
        public String id;
        public String name;
    }

    public static class Department {
        public int id;
        public String name;
        /** The parent department; a root's is 0, the catalog itself, as the app's catalog compares with it. */
        public Integer parent;
        public byte type;
        /** Articles listed here besides those of this department, e.g. a promotion's. */
        public List<Integer> articles = new ArrayList<>();
        public boolean promotion;
    }

    public static class Supplier {
        public int id;
        public String name;
    }

    public static class Article {
        public int id;
        public String number;
        public String name;
        public String description;
        public String supplier;
        public String gtin;
        public String unit;
        public int department;
        public int price;
        /** The former price of a promotion, or null. */
        public Integer oldPrice;
        public byte vat;
        /** The app's own limit (maximumPerOrder) when the file gives none. */
        public int maxPerOrder = 99;
        /** Quantity per warehouse id; a warehouse that is missing does not sell the article. */
        public Map<String, Integer> stock;
        /** The ids of the article's pictos. */
        public List<Integer> pictos = new ArrayList<>();
        /** The ids of the articles that go with it. */
        public List<Integer> suggestions = new ArrayList<>();
    }

    /** A pictogram of article details; its id is that of its icon and of its information. */
    public static class Picto {
        public int id;
        public String name;
        public String text;
    }

    public static class Store {
        public int id;
        public String name;
        public String address;
        public double lat;
        public double lng;
        public String description;
        public String openingHours;
        public String phone;
        public String email;
        /** The image id of its access plan; its photo is the image under its own id. */
        public int plan;
        public String warehouse;
    }

    public static class Account {
        public String username;
        public String password;
        public String firstName;
        public String name;
        public String email;
        public String phone;
        /** The default delivery and invoice address. */
        public Address address;
        /** The partner sign-in that the account is linked to, or null. */
        public String signIn;
        /** The status that the account last gave the current privacy statement (READ, ACCEPTED, REFUSED), or null. */
        public String privacyStatementStatus;
        /** Comma-separated segment codes, which pick the catalog's delivery-fee popups, or null. */
        public String segment;
        /** The account's delivery pass, or null for none. */
        public DeliveryPass deliveryPass;
    }

    /** A delivery pass's texts; a description that holds an image ("<img") tells the app that it is no pass. */
    public static class DeliveryPass {
        public String description;
        public String expirationDescription;
        public String savingsDescription;
        public String savingsAmount;
        public String infoUrl;
    }

    /** A postal address; warehouse is the id of the warehouse that delivers it. */
    public static class Address {
        public String street;
        public String streetNumber;
        public String zip;
        public String town;
        public String country;
        public String warehouse;
    }

    /** The checkout's rules, amounts in cents with VAT, and the payment service's merchant. */
    public static class Checkout {
        public int minTotal;
        public int maxTotal;
        public int deliveryFee;
        public int freeDeliveryFrom;
        public int invoiceFee;
        public String merchantId;
        /** Cumulus voucher codes and their value in cents. */
        public Map<String, Integer> cumulusVouchers;
    }

    /** A free sample that the checkout offers. */
    public static class Sample {
        public int id;
        public String name;
    }

    public static class Feature {
        public String name;
        public boolean enabled;
    }

    public static class MobileVersion {
        public double version;
        public boolean forceUpdate;
        public double forceUpdateFromVersion;
        public int timeFrame;
        /** The update message per language code. */
        public Map<String, String> popupMessage;
    }

    public List<Shop> shops = new ArrayList<>();
    public Currency currency;
    public List<DeliveryState> deliveryStates = new ArrayList<>();
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<Department> departments = new ArrayList<>();
    public List<Supplier> suppliers = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    public List<Picto> pictos = new ArrayList<>();
    public List<Store> stores = new ArrayList<>();
    public Account account;
    /** Accounts beside account. */
    public List<Account> accounts = new ArrayList<>();
    /** What an account without a delivery pass is sent in its place: the offer of one. */
    public DeliveryPass deliveryPassOffer;
    public Checkout checkout;
    /** The shop's voucher codes and their reduction in cents. */
    public Map<String, Integer> vouchers = new java.util.HashMap<>();
    public List<Sample> samples = new ArrayList<>();
    public List<Feature> features = new ArrayList<>();
    /** Per client type, e.g. "android". */
    public Map<String, MobileVersion> mobileVersion;

    public static ShopData load(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, ShopData.class);
        }
    }

    /** account and the accounts beside it. */
    public List<Account> allAccounts() {
        List<Account> all = new ArrayList<>(accounts);
        if (account != null) {
            all.add(0, account);
        }
        return all;
    }

    /** The account of that user name, or null. */
    public Account account(String username) {
        for (Account account : allAccounts()) {
            if (account.username.equals(username)) {
                return account;
            }
        }
        return null;
    }

    public Shop shop(int id) {
        for (Shop shop : shops) {
            if (shop.id == id) {
                return shop;
            }
        }
        return null;
    }

    public Department department(int id) {
        for (Department department : departments) {
            if (department.id == id) {
                return department;
            }
        }
        return null;
    }

    public Article article(int id) {
        for (Article article : articles) {
            if (article.id == id) {
                return article;
            }
        }
        return null;
    }

    public Picto picto(int id) {
        for (Picto picto : pictos) {
            if (picto.id == id) {
                return picto;
            }
        }
        return null;
    }

    public Supplier supplier(int id) {
        for (Supplier supplier : suppliers) {
            if (supplier.id == id) {
                return supplier;
            }
        }
        return null;
    }

    public Store store(int id) {
        for (Store store : stores) {
            if (store.id == id) {
                return store;
            }
        }
        return null;
    }
}
