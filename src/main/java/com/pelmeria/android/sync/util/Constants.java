/*
 * Shared names used across the sync code: database file names, table names, numeric resource ids,
 * file names and configuration keys. Everything here is a compile-time constant except
 * TOBACCO_DEPARTMENT, whose elements stay writable because final only fixes the array reference.
 */
package com.pelmeria.android.sync.util;

public class Constants {
    /**
     * Two database file names: the main store database and a separate database holding the search
     * tables.
     */
    public static final String LESHOP_DB = "StoreDB.db";
    public static final String LESHOP_SEARCHENGINE_DB = "StoreDBSearchEngine.db";
    public static final String SHOP_SPECIFIER_TABLE = "shop_specifier";
    public static final String SHOP_TABLE = "shop";
    public static final String STORE_TABLE = "store";
    public static final String SUPPLIER_TABLE = "supplier";
    public static final String DEPARTMENT_DETAIL_TABLE = "department_detail";
    public static final String DEPARTMENT_TABLE = "department";
    public static final String PACKAGING_TABLE = "packaging";
    public static final String STOCK_TABLE = "stock";
    public static final String PRICE_TABLE = "price";
    public static final String ARTICLE_TABLE = "article";

    /**
     * One article and one department search table per language, told apart by the en, fr and de
     * suffix.
     */
    public static final String ARTICLE_SEARCH_TABLE_EN = "search_article_en";
    public static final String ARTICLE_SEARCH_TABLE_FR = "search_article_fr";
    public static final String ARTICLE_SEARCH_TABLE_DE = "search_article_de";
    public static final String DEPARTMENT_SEARCH_TABLE_EN = "search_department_en";
    public static final String DEPARTMENT_SEARCH_TABLE_FR = "search_department_fr";
    public static final String DEPARTMENT_SEARCH_TABLE_DE = "search_department_de";

    public static final String ARTICLE_DETAIL_TABLE = "article_detail";
    public static final String ICON_TABLE = "icon";
    public static final String IMAGE_TABLE = "image";
    public static final String DOCUMENT_TABLE = "document";
    public static final String DOCUMENT_INFO_TABLE = "document_info";
    public static final String SUPPLIER_DEPARTMENT_TABLE = "supplier_department";
    public static final String SYNCED_USER_TABLE = "synced_user";
    public static final String SHOPPING_LIST_TABLE = "shopping_list";
    public static final String SYNC_DOMAIN_TABLE = "sync_domain";
    public static final String INFORMATION_TABLE = "information";
    public static final String CONFIGURATION_PROFILE_TABLE = "configuration_profile";
    public static final String CONFIGURATION_ARTICLE_GROUP_TABLE = "configuration_article_group";

    public static final int USER_LANGUAGE = 999;

    /**
     * Three labels for the same department in three languages.
     */
    public final static String[] TOBACCO_DEPARTMENT = {"Tobacco", "Articles pour fumeurs", "Raucherartikel"};

    /**
     * Names of files handled during sync: the sync archive, the size file, the configuration data
     * file and the configuration archive.
     */
    public static final String ZIP_FILE_NAME = "android-sync.zip";
    public static final String SIZE = "size.dat";

    /**
     * Keys whose values match their camel-case names: resourceUrl, syncUrl and configUrl.
     */
    public static final String RESOURCEURL = "resourceUrl";
    public static final String SYNCURL = "syncUrl";
    public static final String CONFIGURL = "configUrl";
    public static final String SHOP_SPECIFIER_FILENAME = "configuration.dat";
    public static final String CONFIGURATION_ZIP_FILE_NAME = "configuration.zip";
    public static final String SYNC_VERSION_FILENAME = "syncversion_";
    public static final String IFXCore = "IFXCore";
    public static final String CRYPT_KEY = "KEY_PLACEHOLDER_";

    /**
     * Plain string tags whose value equals the constant name.
     */
    public static final String ICON = "ICON";
    public static final String IMAGE = "IMAGE";

    public static final int GUI_EXTRACTING_DATA = 2;

    public static final float INITIAL_PROGRESS = 10000.0f;

    /**
     * Resource ids run 0 through 26 without gaps, each value used once. A new id must not reuse
     * one of them.
     */
    public static final int SHOP_SPECIFIER_RESOURCE_ID = 0;
    public static final int SHOP_RESOURCE_ID = 1;
    public static final int ARTICLE_RESOURCE_ID = 2;
    public static final int PRICE_RESOURCE_ID = 3;
    public static final int STOCK_RESOURCE_ID = 4;
    public static final int DEPARTMENT_RESOURCE_ID = 5;
    public static final int PACKAGING_RESOURCE_ID = 6;
    public static final int STORE_RESOURCE_ID = 7;
    public static final int ARTICLE_DETAIL_RESOURCE_ID = 8;
    public static final int ICON_RESOURCE_ID = 9;
    public static final int IMAGE_RESOURCE_ID = 10;
    public static final int DEPARTMENT_DETAIL_RESOURCE_ID = 11;
    public static final int EXTERNAL_DATA_RESOURCE_ID = 12;
    public static final int SYNCED_USER_RESOURCE_ID = 13;
    public static final int LIST_RESOURCE_ID = 14;
    public static final int ORDER_RESOURCE_ID = 15;
    public static final int ADDRESS_RESOURCE_ID = 16;
    public static final int PAYMENT_METHOD_RESOURCE_ID = 17;
    public static final int STRING_RESOURCE_ID = 18;
    public static final int DATA_RESOURCE_ID = 19;
    public static final int DOCUMENT_RESOURCE_ID = 20;
    public static final int DOCUMENT_INFO_RESOURCE_ID = 21;
    public static final int SUPPLIER_RESOURCE_ID = 22;
    public static final int SUPPLIER_DEPARTMENT_RESOURCE_ID = 23;
    public static final int INFORMATION_RESOURCE_ID = 24;
    public static final int CONFIGURATION_PROFILE_RESOURCE_ID = 25;
    public static final int CONFIGURATION_ARTICLE_GROUP_RESOURCE_ID = 26;

    /**
     * Further table names, declared apart from the earlier ones.
     */
    public static final String ADDRESS_TABLE = "address";
    public static final String USER_TABLE = "user";
    public static final String PAYMENT_METHOD_TABLE = "payment_method";
    public static final String USER_ORDER_TABLE = "user_order";
}
