/*
 * Translates analytics enums and store types into the fixed strings that GoogleAnalytics puts into
 * screen names, event categories, actions and labels. Each method is a switch over its argument.
 * modeFromStoreType also reads the current user's store to split the PICKMUP case by alcohol. A
 * constant with no case is logged as an error and reported as "Unknown", so adding a constant
 * without a case still sends a hit rather than failing. A null argument throws
 * NullPointerException, because a Java switch on an enum dereferences its value.
 */
package com.pelmeria.android.analytics;

import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.PhysicalStoreType;

/**
 * Holds only static methods and no state. The returned strings go straight into hit names, so
 * changing one changes the names that appear in the analytics reports.
 */
public class GAUtil {

    /**
     * Maps a store type to its GA service mode name.
     *
     * @return GA mode string representation
     */

    public static String modeFromStoreType(PhysicalStoreType type) {

        // Only PICKMUP and PICKMUP_BOX get a mode of their own. For example, a PICKMUP type gives
        // "PICKMUP_ALCOHOL" when the user's store exists and isNoAlcohol is false.
        switch(type) {

            case PICKMUP:
                // The alcohol split reads the current user's store, not the type argument. A
                // PICKMUP type passed in for some other store therefore still takes the user's
                // store flag.
                if (App.getCurrentUser().getStore() != null &&
                        !App.getCurrentUser().getStore().isNoAlcohol()) {

                    return "PICKMUP_ALCOHOL";
                }
                // Reached when the user has no store or the user's store is marked no-alcohol.
                return "PICKMUP_NOALCOHOL";

            case PICKMUP_BOX:
                return "PICKMUP_BOX";

            // Any type other than PICKMUP and PICKMUP_BOX lands here. GoogleAnalytics puts this
            // result in front of screen names, as in "HOME_Basket".
            default:
                return "HOME";
        }
    }

    /**
     * Returns the base part of every screen hit; GoogleAnalytics adds mode prefixes, category
     * suffixes or store names around it. Most names use underscores, but a few contain other
     * characters, such as the colon and space in "DepMap: Category" or the hyphen in
     * "MyAccount-DeliveryAddress". This matters because sendHit splits names longer than 40
     * characters on underscores.
     */
    public static String getScreenName(GAScreen screen) {
        switch (screen) {
            case DASHBOARD:
                return "Dashboard";
            case LANGUAGE_INITIAL:
                return "Language_Selection_Initial";
            case LANGUAGE_DEFAULT:
                return "Language_Selection";
            case MORE_MENU:
                return "More_Menu";
            case SETTINGS:
                return "Settings";
            case CONTACT:
                return "Customer_Care";
            case ABOUT:
                return "About";
            case APP_INFO:
                return "App_Info";
            case SUPERMARKET:
                return "Supermarket";
            case NEWS:
                return "News";
            case PROMOTIONS:
                return "Promotions";
            case CATEGORY:
                return "Category";
            // These two names end in a fixed "Category" word. The send overloads that take a
            // category append the real category after a further underscore, for example "DepMap:
            // Category_Milk".
            case DEP_MAP:
                return "DepMap: Category";
            case SEL_DEP:
                return "SelDep: Category";
            case PRODUCT:
                return "Product";
            case PRODUCT_PICTO_INFORMATION:
                return "Picto_Information_Product";
            case ADD_TO_BASKET:
                return "Add_Quantity_To_Basket";
            case SAVE_TO_LIST:
                return "Save_To_Shopping_List";
            case RENAME_LIST:
                return "Rename_Shopping_List";
            case SEARCH:
                return "Search";
            case SCANNER:
                return "Scanner";
            case BASKET:
                return "Basket";
            case MY_SHOP:
                return "My_Shop";
            case FAVORITES_CONTENT:
                return "What_I_Order_Most";
            case SHOPPINGLISTS:
                return "My_Shopping_Lists";
            case SHOPPINGLISTS_CONTENT:
                return "Shoppinglist";
            case ORDERS:
                return "My_Last_Orders";
            case ORDERS_CONTENT:
                return "Order";
            case PENDING_ORDER_CONTENT:
                return "Pending_Order";
            case DELIVERY_OPTIONS_OVERVIEW:
                return "Delivery_Options_Overview";
            case RAIL_MODE_SELECTION:
                return "RAIL_Selection";
            case STORE_INFORMATION:
                return "Information";
            case STORE_INSTRUCTIONS:
                return "Instructions";
            case STORE_DIRECTION:
                return "Direction";

            // This value and the other store-related names sit under the mode prefix when sent
            // through sendPrependStoreServiceMode, for example "PICKMUP_BOX_Direction_Detail".
            case STORE_DIRECTION_DETAIL:
                return "Direction_Detail";
            case STORE_COLLECTION_TIMES:
                return "Collection_Times";

            // The ChangeService names are followed by "to" and a mode in sendChangeToStore and
            // sendChangeToHome, for example "ChangeService_hometo_HOME".
            case PICKUP_MODE_SELECTION:
                return "ChangeService_pickup";
            case HOME_MODE_SELECTION:
                return "ChangeService_home";
            case ASSORTMENT_CHANGE:
                return "Basket_Assortment_Change";
            case LOGIN:
                return "Login";
            case PASSWORD:
                return "Password_Dialog";
            case REGISTRATION:
                return "Registration";
            case MY_ACCOUNT:
                return "MyAccount";
            case MY_ACCOUNT_ADDRESS:
                return "MyAccount-DeliveryAddress";
            case ADD_CREDIT_CARD:
                return "MyAccount_CreditCard_Add";
            case PREFERENCES:
                return "MyAccount_Preferences";
            case CHECKOUT_TOTAL:
                return "Checkout_Total";
            case CHECKOUT_WEB_VIEW:
                return "Picto_Info_Checkout";
            case CHECKOUT_TERMS:
                return "Checkout_Terms_And_Conditions";
            case CHECKOUT_ADDRESS:
                return "Checkout_Delivery_Address";
            case CHECKOUT_DELIVERY_DATE:
                return "Checkout_Delivery_Date";
            case CHECKOUT_QUANTITY_CHANGE:
                return "Checkout_Quantity_Change";
            case CHECKOUT_GIFTS_VOUCHERS:
                return "Checkout_Gifts_And_Vouchers";
            case CHECKOUT_PAYMENT:
                return "Checkout_Payment_Method";
            case CHECKOUT_CREDIT_CARD:
                return "Checkout_Credit_Card_Add";
            case CHECKOUT_SUMMARY:
                return "Checkout_Summary";
            case CHECKOUT_SUMMARY_DETAIL:
                return "Checkout_Summary_Detail";
            case CHECKOUT_ACKNOWLEDGE:
                return "Checkout_Success";
            case CHECKOUT_ORDER_ERROR:
                return "Checkout_Order_Error";
            case MESSAGE_INBOX:
                return "Message_Inbox";

            // Reached for any GAScreen constant without a case here. The error is logged and the
            // hit still goes out, named "Unknown" or with "Unknown" inside a composed name.
            default:
                Log.e("Cartwell", "Unknown screen " + screen);
                return "Unknown";
        }
    }

    /**
     * Gives the label text of event hits built by the enum-typed event overload. The MODE_ labels
     * return upper-case codes rather than title case. MODE_PICKMUP_BOX yields "PICKUP_BOX", which
     * is a different string from the "PICKMUP_BOX" mode built by modeFromStoreType.
     */
    public static String getEventLabelName(GAEventLabel label) {
        switch (label) {
            case ACCOUNT:
                return "Account";
            case LOGO:
                return "Logo";
            case HOME:
                return "Home";
            case SUPERMARKET:
                return "Supermarket";
            case MY_SHOP:
                return "My Shop";
            case PROMO:
                return "Promotions";
            case BASKET:
                return "Basket";
            case CONTACT:
                return "Customer Care";
            case SETTINGS:
                return "Settings";
            case LOGIN:
                return "Login";
            case LOGOUT:
                return "Logout";
            case SYNC:
                return "Sync";
            case MODE_HOME:
                return "HOME";
            case MODE_RAIL:
                return "RAIL";
            case MODE_PICKUP:
                return "PICKUP";
            case MODE_PICKMUP_BOX:
                return "PICKUP_BOX";
            case WELCOME:
                return "Welcome";
            case GET_TOTAL:
                return "Get_Total";
            case MORE_MENU:
                return "More_Menu";
            case SEARCH:
                return "Search";
            case COLLECTION_TIMES:
                return "Collection_Times";
            case SCAN:
                return "Scan";
            case BIO:
                return "Bio";
            // The label text sent for MIGROS is "Alpenmarkt". When matching report data back to
            // code, search the returned strings, not the constant names.
            case MIGROS:
                return "Alpenmarkt";
            default:
                Log.e("Cartwell", "Unknown event label " + label);
                return "Unknown";
        }
    }

    /**
     * Action names go verbatim into the event action field. Spacing varies, with "More Menu"
     * containing a space while "NavigationBar" and "AddToBasket" have none. Both event overloads
     * use this method.
     */
    public static String getEventActionName(GAEventAction action) {
        switch (action) {
            case MORE_MENU:
                return "More Menu";
            case DASHBOARD:
                return "Dashboard";
            case TABBAR:
                return "Tabbar";
            case BUTTON:
                return "Button";
            case NAVIGATION_BAR:
                return "NavigationBar";
            case ADD_TO_BASKET:
                return "AddToBasket";
            default:
                Log.e("Cartwell", "Unknown event action " + action);
                return "Unknown";
        }
    }

    /**
     * Only the enum-typed event overload uses these category names. The string-typed overload
     * builds its category from the last screen name instead.
     */
    public static String getEventCategoryName(GAEventCategory category) {
        switch (category) {
            case NAVIGATION:
                return "Navigation";
            case CHECKOUT:
                return "Checkout";
            default:
                Log.e("Cartwell", "Unknown event category " + category);
                return "Unknown";
        }
    }
}
