/*
 * Sends screen views, events and e-commerce hits to a Google Analytics tracker, and mirrors screen
 * views as Firebase events, through static methods and shared static state. Every public entry
 * point first calls initialize, which fetches both SDK instances, creates the tracker once and
 * sets the app version, so callers need no separate setup call. Screen names are composed from
 * GAUtil strings, store modes and caller text, then passed through sendHit. sendHit also records
 * the last name for use by the string-category event overload. setGoogleAnalyticsDimensions
 * reports custom dimensions resolved from the current user, shop and store.
 */
package com.pelmeria.android.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelmeria.android.App;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.PhysicalStoreType;
import com.pelmeria.android.resources.PostalAddress;
import com.pelmeria.android.resources.person.NaturalPerson;
import com.pelmeria.android.resources.shop.Warehouse;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

//Static singleton for easy accessor
public class GoogleAnalytics {

    /**
     * Re-fetched on every initialize call. It receives one event per screen hit (two for names
     * over 40 characters) and the service_mode user property.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static com.google.android.gms.analytics.GoogleAnalytics sAnalytics;
    /**
     * Created once and then reused. Values set on it, such as the user id, currency and screen
     * name, stay on the tracker and are applied to later hits until overwritten.
     */
    private static Tracker sTracker;
    /**
     * Last screen name passed to sendHit, used as the category prefix of the string-category event
     * overload. Before the first screen hit, that prefix is the text "null" because of string
     * concatenation.
     */
    private static String _screenName;

    /**
     * Runs at the start of every hit method. Instances are looked up on each call, but the tracker
     * is built only once and the app version is reapplied each time.
     */
    public static void initialize(Context context) {
        sAnalytics = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        // The null guard keeps a single tracker for the process, so settings such as the user id
        // and currency carry across hits.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(context.getString(R.string.ga_trackingId));
        }
        // If the package lookup throws NameNotFoundException, the exception is swallowed and the
        // version is simply not updated, so no hit method fails because of it.
        try {
            final String myVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            sTracker.setAppVersion(myVersionName);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    /**
     * Send a GA view with label :
     * view = 'SCREEN_NAME'
     */
    public static void send(Context context, GAScreen screen) {
        sendHit(context, GAUtil.getScreenName(screen));
    }

    /**
     * Send a GA view with label :
     * view = 'PREFIX_SCREEN_NAME_CATEGORY'
     */
    public static void send(Context context, GAScreen screen, String category, String prefix) {
        // Example: prefix "Top", screen CATEGORY and category "Milk" give "Top_Category_Milk".
        String customScreenName = prefix + "_" + GAUtil.getScreenName(screen) + "_" + category;
        sendHit(context, customScreenName);
    }

    /**
     * Send a GA view with label :
     * view = 'SCREEN_NAME_CATEGORY'
     */
    public static void send(Context context, GAScreen screen, String category) {
        // Example: screen SEARCH and category "Pasta" give "Search_Pasta".
        String customScreenName = GAUtil.getScreenName(screen) + "_" + category;
        sendHit(context, customScreenName);
    }

    /**
     * Send a GA view with label :
     * view = 'MODE_SCREEN_NAME'
     */
    public static void sendPrependStoreServiceMode(Context context, GAScreen screen) {
        // Without a store on the current user nothing is sent at all; there is no fallback to a
        // HOME prefix.
        PhysicalStore physicalStore = App.getCurrentUser().getStore();
        if (physicalStore == null) {
            return;
        }

        String screenName = GAUtil.getScreenName(screen);
        // Example: screen BASKET and a PICKMUP_BOX store give "PICKMUP_BOX_Basket".
        String customScreenName = GAUtil.modeFromStoreType(physicalStore.getType()) + "_" + screenName;

        sendHit(context, customScreenName);
    }

    /**
     * Send a GA view with label :
     * view = 'MODE_SCREEN_NAME'
     */
    public static void sendPrependStoreServiceMode(Context context, GAScreen screen, PhysicalStoreType storeType) {
        // Uses the caller's type instead of the user's store, so it sends even when the user has
        // no store. A PICKMUP type still reads the user's store for the alcohol split.
        String screenName = GAUtil.getScreenName(screen);
        String customScreenName = GAUtil.modeFromStoreType(storeType) + "_" + screenName;
        sendHit(context, customScreenName);
    }

    /**
     * Send a GA view with label :
     * view = 'SCREEN_NAME'to'MODE_STORE_NAME'
     */
    public static void sendChangeToStore(Context context, GAScreen screen, PhysicalStore physicalStore) {
        String screenName = GAUtil.getScreenName(screen);

        // A null store sends nothing.
        if (physicalStore != null) {

            String storeName = physicalStore.getName();
            String mode = GAUtil.modeFromStoreType(physicalStore.getType());
            // No separator is placed before "to". Example: MY_SHOP with a PICKMUP_BOX store named
            // "Bern" gives "My_ShoptoPICKMUP_BOX_Bern".
            String customScreenName = screenName + "to" + mode + "_" + storeName;
            sendHit(context, customScreenName);
        }
    }

    /**
     * Send a GA view with label :
     * view = 'SCREEN_NAME'to_HOME
     */
    public static void sendChangeToHome(Context context, GAScreen screen) {
        String screenName = GAUtil.getScreenName(screen);
        // Example: DASHBOARD gives "Dashboardto_HOME".
        String customScreenName = screenName + "to_HOME";

        sendHit(context, customScreenName);
    }

    /**
     * Every screen view goes through here. The order is: initialize, set the user id, remember the
     * name, send to the tracker, then log to Firebase.
     */
    private static void sendHit(Context context, String screenName) {
        initialize(context);

        if (App.getCurrentUser().getName() != null) {
            sTracker.set("&uid", App.getCurrentUser().getName());
        }

        // Stored before sending so that later string-category events are prefixed with the screen
        // they happened on.
        _screenName = screenName;

        sTracker.setScreenName(screenName);
        // The builder carries no name itself; the hit takes the screen name just set on the
        // tracker.
        sTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Long screen names are logged to Firebase as their first two parts
        if (screenName.length() > 40) {
            // Only the first two underscore pieces are logged. Example:
            // "PICKMUP_NOALCOHOL_Checkout_Gifts_And_Vouchers" has 45 characters, so the events
            // "PICKMUP" and "NOALCOHOL" are logged.
            String[] words = screenName.split("_");
            mFirebaseAnalytics.logEvent(words[0], new Bundle());
            mFirebaseAnalytics.logEvent(words[1], new Bundle());
        } else {
            mFirebaseAnalytics.logEvent(screenName, new Bundle());
        }
    }

    /**
     * Sends one event with category, action and label names from GAUtil and no value. It does not
     * use the stored screen name.
     */
    public static void event(Context context, GAEventCategory eventCategory, GAEventAction eventAction, GAEventLabel eventLabel) {
        initialize(context);

        String category = GAUtil.getEventCategoryName(eventCategory);
        String action = GAUtil.getEventActionName(eventAction);
        String label = GAUtil.getEventLabelName(eventLabel);

        if (App.getCurrentUser().getName() != null) {
            sTracker.set("&uid", App.getCurrentUser().getName());
        }

        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());

    }

    /**
     * The category becomes the last screen name plus "_" plus the given text. For example, after a
     * "Basket" screen hit and category "Promo" it is "Basket_Promo". The value is unboxed into a
     * long, so it must not be null.
     */
    public static void event(Context context, String category, GAEventAction eventAction, String label, Long value) {
        initialize(context);

        String action = GAUtil.getEventActionName(eventAction);

        if (App.getCurrentUser().getName() != null) {
            sTracker.set("&uid", App.getCurrentUser().getName());
        }

        sTracker.send(new HitBuilders.EventBuilder()
                .setCategory(_screenName + "_" + category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());

    }

    /**
     * Sends one purchase screen view for a single product tied to transactionId, so a caller sends
     * one per line item. The price passes through doubleValue, so it must not be null.
     */
    public static void createItemForTransaction(Context context, String transactionId, String name, String code, String category,
                                                BigDecimal price, int quantity) {
        initialize(context);

        Product product = new Product().setId(code)
                .setName(name)
                .setCategory(category)
                .setPrice(price.doubleValue())
                .setQuantity(quantity);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE).setTransactionId(transactionId);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .addProduct(product)
                .setProductAction(productAction);

        // The currency setting stays on the tracker and also applies to every later hit.
        sTracker.set("&cu", "CHF");

        // The tracker keeps "transaction" as its screen name until the next sendHit. _screenName
        // is not changed, so string-category events keep the previous screen as their prefix.
        sTracker.setScreenName("transaction");

        if (App.getCurrentUser().getName() != null) {
            sTracker.set("&uid", App.getCurrentUser().getName());
        }

        sTracker.send(builder.build());

    }

    /**
     * Sends the order totals with tax fixed at 0 and a fixed affiliation string; amount and
     * shipping must not be null. No screen name is set here, so the hit carries whatever name the
     * tracker holds, which is "transaction" if items were sent first.
     */
    public static void createTransaction(Context context, String transactionId, BigDecimal amount, BigDecimal shipping) {

        initialize(context);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                .setTransactionId(transactionId)
                .setTransactionAffiliation("ECU / BREM")
                .setTransactionRevenue(amount.doubleValue())
                .setTransactionTax(0d)
                .setTransactionShipping(shipping.doubleValue());

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .setProductAction(productAction);

        sTracker.set("&cu", "CHF");


        if (App.getCurrentUser().getName() != null) {
            sTracker.set("&uid", App.getCurrentUser().getName());
        }

        sTracker.send(builder.build());


    }

    /**
     * Refunds the whole order by id. No products are attached, so no per-item refund is reported.
     */
    public static void createRefundTransaction(Context context, String orderId) {
        initialize(context);

        ProductAction productAction = new ProductAction(ProductAction.ACTION_REFUND)
                .setTransactionId(orderId);

        HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                .setProductAction(productAction);

        sTracker.set("&cu", "CHF");


        if (App.getCurrentUser().getName() != null) {
            sTracker.set("&uid", App.getCurrentUser().getName());
        }

        sTracker.send(builder.build());

    }

    /**
     * Set Google Analytics Custom Dimensions to GA configured instance.
     * This method is not synchronized.
     *
     * @param context the context
     */
    public static void setGoogleAnalyticsDimensions(Context context) {

        initialize(context);

        // When App.isDataAvailable is false, only initialize runs and nothing is sent.
        if (App.isDataAvailable()) {

            // current user
            User user = App.getCurrentUser();

            // resolve custom dimension from User
            Map<Integer, String> customDimensions = resolveCustomDimensions(user);

            Log.d("Cartwell", "Custom dimensions : " + customDimensions);

            // Each dimension goes out in its own screen-view hit, so a map with seven entries
            // produces seven hits. Each hit carries the tracker's current screen name.
            for (Map.Entry<Integer, String> entry : customDimensions.entrySet()) {
                sTracker.send(new HitBuilders.ScreenViewBuilder()
                        .setCustomDimension(entry.getKey(), entry.getValue()).build());
            }

            // Pushes queued hits out immediately. Any exception is logged and swallowed, so
            // callers never see a dispatch failure.
            try {
                sAnalytics.dispatchLocalHits();
            } catch (Exception e) {
                // Don't propagate exception
                Log.e("Cartwell", "dispatch local hits contains an error", e);
            }
        }

    }

    /**
     * Resolve custom dimension from User.
     *
     * @param user the current user object
     * @return a Map containing custom dimension indices (keys) and values
     */
    private static Map<Integer, String> resolveCustomDimensions(User user) {

        // Keys are the custom dimension indices 1 to 7. Only keys that were put are sent. Keys 2
        // and 6 are always present, and the others depend on the available data.
        Map<Integer, String> customDimensions = new HashMap<Integer, String>();

        // 1 => Supermarket Name
        byte[] warehouseId = user.getWarehouseId();

        // If Shop is not null
        if (App.getShop() != null) {
            // With no shop, no matching warehouse, or a warehouse with no name, dimension 1 is
            // left out.
            Warehouse warehouse = App.getShop().getWarehouse(warehouseId);
            if (warehouse != null && warehouse.getName() != null) {
                customDimensions.put(1, warehouse.getName());
            }
        }

        // 2 => Delivery mode
        boolean pickup = App.getCurrentUser().getStore() != null && App.getCurrentUser().getStore().getType().isPickMup();
        boolean pickmupBox = App.getCurrentUser().getStore() != null && App.getCurrentUser().getStore().getType().isPickMupBox();
        // Pickup takes precedence over pickmup box, and no store means "home". For example, a
        // PICKMUP_BOX store gives "pickmup_box".
        String deliveryMode = pickup ? "pickup" : pickmupBox ? "pickmup_box" : "home";
        customDimensions.put(2, deliveryMode);
        // Resolving therefore has a side effect: it also writes the mode as a Firebase user
        // property.
        mFirebaseAnalytics.setUserProperty("service_mode", deliveryMode);

        // With no synced user or no default delivery address id, dimensions 3 and 4 are left out.
        byte[] shippingAddressId = user.getSyncedUser() != null ? user.getSyncedUser().getDefaultDeliveryAddressId() : null;

        if (shippingAddressId != null) {
            // Every address is checked. If several match the id, the last match's zip and prefix
            // overwrite earlier ones.
            for (Address address : user.getAddresses()) {
                if (IdUtil.isIdEqual(address.getId(), shippingAddressId)) {

                    if (address.getPostalAddress() != null) {
                        PostalAddress postalAddress = address.getPostalAddress();
                        // 3 => ZIPCODE
                        customDimensions.put(3, postalAddress.getZip());
                    }

                    if (address.getPerson() != null) {
                        // Assumes the address person is a NaturalPerson; any other type would
                        // throw ClassCastException here.
                        NaturalPerson naturalPerson = (NaturalPerson) address.getPerson();
                        // 4 => CIVILITY
                        customDimensions.put(4, naturalPerson.getPrefix());
                    }
                }
            }
        }

        // 5 => user name
        if (user.getName() != null) {
            customDimensions.put(5, user.getName());
        }

        // 6 => "0" if the user has orders, else "1"
        String orderCount = user.getOrders().size() > 0 ? "0" : "1";
        // The flag is inverted: "0" when the user has at least one order and "1" when there are
        // none. getOrders must not return null.
        customDimensions.put(6, orderCount);

        // 7 => loyaltySegment
        if (user.getSyncedUser() != null && user.getSyncedUser().getSegment() != null) {
            // The loyalty segment is sent only when the synced user has one.
            customDimensions.put(7, user.getSyncedUser().getSegment());
        }

        return customDimensions;
    }

}
