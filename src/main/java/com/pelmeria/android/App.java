package com.pelmeria.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.pelmeria.android.catalog.CatalogNavigator;
import com.pelmeria.android.checkout.CheckoutManager;
import com.pelmeria.android.common.IdGenerator;
import com.pelmeria.android.common.ImageSizeManager;
import com.pelmeria.android.common.widgets.tabs.TabHost;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.model.Migrator;
import com.pelmeria.android.model.User;
import com.pelmeria.android.model.UserLogoutListener;
import com.pelmeria.android.model.config.ShopConfig;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.ResourceAccessConfig;
import com.pelmeria.android.resources.ResourceAccessImpl;
import com.pelmeria.android.resources.Shop;
import com.pelmeria.android.resources.ShopSpecifier;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.search.ScanHelper;
import com.pelmeria.android.sync.db.DatabaseHelper;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.SearchEngineDatabaseHelper;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;
import com.pelmeria.android.sync.exceptions.SyncException;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.DateUtil;
import com.pelmeria.android.util.DeviceUtil;
import com.pelmeria.android.util.ExternalStorageErrorDialogBuilder;
import com.pelmeria.android.util.FileUtil;
import com.pelmeria.android.util.IOUtil;
import com.pelmeria.android.webservice.types.Device;
import com.pelmeria.ifxshop.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.WeakHashMap;

/**
 * Custom major Application
 */
@SuppressWarnings("unused")
public class App extends Application implements UserLogoutListener {

    public final static String PREFERENCES = "com.pelmeria.preferences";
    public final static String PREFERENCES_TOTAL_ZIP_SIZE = "totalZipSize";
    public final static String PREFERENCES_SYNC_DELETE_BASKET = "deleteBasket";
    public final static String PREFERENCES_SYNC_EXISTING_SYNC_VERSION = "existingSyncVersion";
    public final static String PREFERENCES_STORAGE_LOCATION = "preferredStorage";
    /**
     * These values are persisted under PREFERENCES_STORAGE_LOCATION, so renumbering them would
     * misread stored choices.
     */
    public final static int STORAGE_INTERNAL = 0;
    public final static int STORAGE_EXTERNAL = 1;
    public final static String PREFERENCES_LAST_SYNC_ATTEMPT = "lastSyncAttempt";
    public final static boolean IS_SYNC_ENABLED = true;
    public final static String PREFERENCES_SYNC_ZIP_EXTRACTED = "syncZipExtracted";
    public final static String PREFERENCES_SYNC_ZIP_EXTRACTING = "extracting";
    public final static boolean LOG_DEBUG = false;
    public final static String LOG_TAG = "IFXShop";
    /**
     * The same name is used for the internal dir and the last segment of the external path.
     */
    public static String DATA_DIR_NAME = "sync";
    private static String _loginURL;
    private static String _accountURL;
    private static String _checkoutURL;
    private static App _instance;
    private static ArrayList<PhysicalStore> _stores;
    private static Resources _applicationResources;
    private static ShopConfig _shopConfig;
    private static ShopSpecifier _shopSpecifier;
    private static ShopSpecifier _previousShopSpecifier;
    private static boolean _isLocaleAvailable = true;
    /**
     * This id marks a user with no shop selected yet.
     */
    public static int AUTOSENSE_SHOPID = -1;
    private static Permission permission = new Permission();

    private static boolean syncFailed = false;
    private static String versionName;
    private static WeakHashMap<DashboardItemChangedListener, Object> _dashboardItemChangedListeners = new WeakHashMap<DashboardItemChangedListener, Object>();
    private static Object _dummyObject;
    private static File _dataDir;
    private static ResourceAccessImpl _resourceAccess;
    private static Shop _shop;
    private static User _user;
    private static CheckoutManager _checkoutManager;
    private static ImageSizeManager _imageSizeManager;
    private static IdGenerator _idGenerator;
    private static Device _device;
    private static String _configURL;
    private static String _syncURL;
    private static String _resourceURL;
    private static int syncVersion;
    private static File _cacertFile;
    private static int httpTimeout;
    private static String searchText;
    private static boolean messageReceived;
    private static boolean showSearchView;
    private static int srcSearch;
    private static String path;
    private static TabHost _tabhost;

    /**
     * Builds up the static url Strings and prepares the application data.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
        _applicationResources = getResources();

        // check screen resolution
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width plus height above 800 selects "IPHONE4", otherwise "IPHONE". For example, 480x800
        // gives 1280 and "IPHONE4"; 320x480 gives exactly 800 and plain "IPHONE".
        String screenResolutionCategory = "IPHONE" + (display.getHeight() + display.getWidth() > 800 ? "4" : "");

        // The system property turns off HTTP keep-alive for the whole process, and only on API
        // level 8 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }

        Device device = getDevice();
        // Each part starts with "&", so the string can only be appended after an existing query.
        // Only _syncURL gets these parameters.
        String deviceParameters = "&manufacturer=" + URLEncoder.encode(device.getManufacturer()) +
                "&model=" + URLEncoder.encode(device.getModel()) +
                "&osName=" + device.getOsName() +
                "&osVersionNumber=" + device.getOsVersionNumber() +
                "&osVersion=" + URLEncoder.encode(device.getOsVersion()) +
                "&type=" + device.getType() +
                "&platform=" + device.getPlatform() +
                "&applicationVersion=" + URLEncoder.encode(device.getApplicationVersion()) +
                "&language=" + Locale.getDefault().getLanguage() +
                "&screenResolution=" + URLEncoder.encode(getScreenDimension());

        Resources res = getResources();
        syncVersion = res.getInteger(R.integer.syncVersion);
        String url = res.getString(R.string.webserviceUrl);
        String serviceVersion = res.getString(R.string.webserviceVersion);

        _configURL = url + "/sync-" + serviceVersion + "/configuration?device=" + screenResolutionCategory + "&version=" + syncVersion;
        _syncURL = url + "/sync-" + serviceVersion + "/company?device=" + screenResolutionCategory + "&version=" + syncVersion + deviceParameters;
        // This is a format template. Callers fill the shop id (%d), then the resource and the
        // resource id (%s, %s) in that order. The device category is fixed when onCreate runs.
        _resourceURL = url + "/sync-" + serviceVersion + "/resource?shopid=%d&resource=%s&resourceId=%s&device=" + screenResolutionCategory;
        _loginURL = url + "/server-" + serviceVersion + "/LoginService/Login";
        _accountURL = url + "/leshop-" + serviceVersion + "/AccountService/Account";
        _checkoutURL = url + "/leshop-" + serviceVersion + "/CheckoutService/Checkout";
        // A non-numeric http_timeout string throws NumberFormatException and aborts onCreate.
        httpTimeout = Integer.valueOf(res.getString(R.string.http_timeout));
        // May be null when external storage was chosen earlier and is not mounted now;
        // getDataDirectory() retries later.
        _dataDir = initDataDir();

        // versionCode stays 0 and versionName stays "" when the package lookup fails, and the
        // migrator then receives 0.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e(LOG_TAG, e1.getMessage(), e1);
        }

        versionName = "";
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            Log.e(LOG_TAG, e1.getMessage(), e1);
        }

        SharedPreferences settings = getSharedPreferences(PREFERENCES, 0);
        SharedPreferences.Editor editor = settings.edit();
        // The extracting flag is cleared on every process start, so a value left true by an
        // earlier process is never seen by this run.
        editor.putBoolean(PREFERENCES_SYNC_ZIP_EXTRACTING, false);
        editor.commit();

        Migrator migrator = (Migrator) ComponentUtil.getComponentInstance(this, R.string.classMigrator);
        // Migration runs after syncVersion is read and the extracting flag is reset, and before
        // anything calls getResourceAccess.
        migrator.migrate(this, syncVersion, versionCode);

        // copy cacert.pem to the resources directory, if it hasn't been copied yet
        File dir = getDir("resources", Context.MODE_PRIVATE);
        _cacertFile = new File(dir, "cacert.pem");
        // The certificate is copied only when the file is absent; an existing file is kept as is.
        if (_cacertFile.exists() == false) {
            InputStream in = res.openRawResource(R.raw.cacert);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(_cacertFile);
                IOUtil.copyStream(in, out);
            } catch (IOException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                _cacertFile.delete();
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    // ignore
                }
            }
        }

        Context context = getApplicationContext();
        // load native library to perform scan barcode, if exists
        if (getString(R.string.classScanHelper).length() > 0) {
            ScanHelper scanHelper = (ScanHelper) ComponentUtil.getComponentInstance(context, R.string.classScanHelper);
            scanHelper.loadLibrary();
        }

    }

    @Override
    public void onLowMemory() {
        Log.w(LOG_TAG, "LOW MEMORY WARNING");
        // All cached state, including the ResourceAccess, is dropped here and reloaded lazily on
        // next use.
        reset(true);
        super.onLowMemory();
    }

    /**
     * Deletes the content of the application data folder recursively in the background.
     */
    public static void deleteContent() {
        // The deletion runs in the background. Clearing _dataDir makes the next access recompute
        // the directory.
        FileUtil.deleteInBackground(getDataDirectory());
        _dataDir = null;
    }

    /**
     * @return the users current basket
     */
    public static Basket getBasket() {
        return getCurrentUser().getBasket();
    }

    /**
     * @param listener the listener which should be added
     */
    public static void addDashboardItemUpdateListener(DashboardItemChangedListener listener) {

        // Keys are held weakly, so a listener with no other strong reference is dropped
        // automatically. The value is never read; only the key set matters. Adding the same
        // listener twice keeps one entry.
        _dashboardItemChangedListeners.put(listener, _dummyObject);
    }

    /**
     * @return the <code>Permission</code> object which produces the permissions for
     * the current running app
     */
    public static Permission getPermission() {

        return permission;
    }

    /**
     * @return the login URL.
     */
    public static String getLoginURL() {
        return _loginURL;
    }

    /**
     * @return the account URL.
     */
    public static String getAccountURL() {
        return _accountURL;
    }

    /**
     * @return the checkout URL
     */
    public static String getCheckoutURL() {
        return _checkoutURL;
    }

    /**
     * @return the configured <code>CheckoutManager</code>
     */
    public static CheckoutManager getCheckoutManager() {
        // Created on first use from the class named in the resource and cached afterwards.
        if (_checkoutManager == null) {
            _checkoutManager = (CheckoutManager) ComponentUtil.getComponentInstance(getInstance().getApplicationContext(), R.string.classCheckoutManager);
        }
        return _checkoutManager;
    }

    /**
     * @return the directory that stores iFX Shop data.
     */
    public static File getDataDirectory() {
        if (_dataDir == null) {
            // Depends on onCreate having set _instance, and can still return null.
            _dataDir = _instance.initDataDir();
        }
        return _dataDir;
    }

    /**
     * @param resId config resource id
     * @return a config parameter of type boolean from the config resources
     * @see R.bool
     */
    public static boolean getConfigBool(int resId) {
        return _applicationResources.getBoolean(resId);
    }

    /**
     * @param resId config resource id
     * @return a config parameter of type integer from the config resources
     * @see R.integer
     */
    public static int getConfigInt(int resId) {
        return _applicationResources.getInteger(resId);
    }


    /**
     * @return the external directory that stores iFX Shop Data.
     */
    public static File getExternalDataDir() {
        File externalDataDir = null;
        // Returns null unless external storage is mounted. The path is
        // <card>/Android/data/<package>/files/<DATA_DIR_NAME>. The result of mkdirs is not
        // checked.
        boolean externalStorageAvailable = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (externalStorageAvailable) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            externalDataDir = new File(sdCardDir, "/Android/data/" + getInstance().getPackageName() + "/files/" + DATA_DIR_NAME);
            if (!externalDataDir.exists()) {
                externalDataDir.mkdirs();
            }
        }
        return externalDataDir;
    }

    /**
     * @return the id generator
     */
    public static IdGenerator getIdGenerator() {
        if (_idGenerator == null) {
            _idGenerator = (IdGenerator) ComponentUtil.getComponentInstance(getInstance().getApplicationContext(), R.string.classIdGenerator);
        }
        return _idGenerator;
    }

    /**
     * @return the size manager
     */
    public static ImageSizeManager getImageSizeManager() {
        if (_imageSizeManager == null) {
            _imageSizeManager = (ImageSizeManager) ComponentUtil.getComponentInstance(getInstance().getApplicationContext(), R.string.classImageSizeManager);
        }
        return _imageSizeManager;
    }

    /**
     * @return the single instance of the App object.
     */
    public static App getInstance() {
        return _instance;
    }

    /**
     * @return the language (ISO 639 code).
     */
    public static String getLanguage() {
        return getCurrentUser().getLanguage();
    }

    /**
     * @return the previous selected <code>ShopSpecifier</code>
     */
    public static ShopSpecifier getPreviousShopSpecifier() {
        return _previousShopSpecifier;
    }

    /**
     * Access to local and remote resources via the method of
     * the <code>ResourceAccess</code> instance
     *
     * @return the single instance (singleton) of the <code>ResourceAccess</code>
     */
    public static ResourceAccess getResourceAccess() {
        // Construction needs onCreate to have set the URLs and a usable data dir; otherwise it
        // throws instead of returning null. The database managers are initialized here, so they
        // are not ready before the first call.
        if (_resourceAccess == null) {
            if (_syncURL == null) {
                throw new RuntimeException("init problem: app was not initialized correctly");
            }
            if (isDataDirReady() == false) {
                throw new RuntimeException("init problem: data dir not available");
            }

            File dataDir = getDataDirectory();
            Context context = getInstance().getApplicationContext();
            ResourceAccessConfig config = (ResourceAccessConfig) ComponentUtil.getComponentInstance(context, R.string.classResourceAccessConfig);
            // _resourceAccess must be assigned before getCurrentUser() runs below, because getCurrentUser()
            // calls back into this method; with the field still null that call would start a
            // second construction instead of returning this instance.
            _resourceAccess = new ResourceAccessImpl(config, _configURL, _syncURL, _resourceURL,
                    context, httpTimeout, dataDir.getAbsolutePath(), syncVersion);
            DatabaseHelper dbHelper = new DatabaseHelper(context, dataDir.getAbsolutePath(), syncVersion);
            DatabaseManager.initializeInstance(dbHelper);
            SearchEngineDatabaseManager.initializeInstance(new SearchEngineDatabaseHelper(context, dataDir.getAbsolutePath(), syncVersion));

            // read sync-info; sync data, if not already done
            if (getCurrentUser().getSelectedShopId() == AUTOSENSE_SHOPID) {
                if (_resourceAccess.isSyncZipAvailable(context) == false) {
                    try {
                        _resourceAccess.init();
                    } catch (SyncException e) {
                        // Nothing to do
                    }
                }
            }

            // without a sync zip, delete the domain resources if the stored data has another sync version
            if (!_resourceAccess.isSyncZipAvailable(context)) {
                IFXSyncInfo syncInfo = _resourceAccess.getSyncInfo();
                int dbVersion = syncInfo.getVersion();
                // Domain resources are deleted only when the stored version differs from
                // syncVersion and the state is not 1. A state of 1 keeps the data whatever its
                // version.
                if (syncInfo.getState() != 1 && dbVersion != syncVersion) {
                    _resourceAccess.deleteDomainResources();
                }
            }

            SharedPreferences preferences = getInstance().getSharedPreferences(PREFERENCES, 0);
            // The sync version found in the database is written to preferences every time the
            // ResourceAccess is rebuilt.
            int oldVersion = dbHelper.getOldSyncVersion();
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(PREFERENCES_SYNC_EXISTING_SYNC_VERSION, oldVersion);
            editor.commit();

        }
        return _resourceAccess;
    }

    /**
     * @return the configuration of the selected shop
     */
    public static ShopConfig getSelectedShopConfig() {
        // This depends on getSelectedShopSpecifier() finding a specifier for the selected shop id.
        // The result is cached until reset() or a null field.
        if (_shopConfig == null) {
            ShopSpecifier shopSpecifier = getSelectedShopSpecifier();
            String config = shopSpecifier.getShopConfig();
            _shopConfig = new ShopConfig(getInstance().getApplicationContext(), config, shopSpecifier.getLanguage(), shopSpecifier.getCountry());
        }
        return _shopConfig;
    }

    /**
     * @return id of the selected shop
     */
    public static int getSelectedShopId() {
        return getCurrentUser().getSelectedShopId();
    }

    /**
     * @return the <code>ShopSpecifier</code> of the selected shop
     */
    public static ShopSpecifier getSelectedShopSpecifier() {
        if (_shopSpecifier == null) {
            // If no specifier matches the selected id, the field stays null and the lookup is
            // repeated on the next call. The loop does not break, so the last match wins.
            if (getResourceAccess().loadShopSpecifierList() != null) {
                ShopSpecifier[] shopSpecifiers = getResourceAccess().loadShopSpecifierList().getShopSpecifiers();
                int selectedShopId = getSelectedShopId();
                for (ShopSpecifier spec : shopSpecifiers) {
                    if (spec.getShopId() == selectedShopId) {
                        _shopSpecifier = spec;
                    }
                }
            }
        }
        return _shopSpecifier;
    }

    /**
     * @return the current shop
     */
    public static Shop getShop() {
        if (_shop == null) {
            _shop = getResourceAccess().loadShop();
        }
        return _shop;
    }

    /**
     * @return the current user
     */
    public static User getCurrentUser() {
        // When no user is stored, a new one is created with AUTOSENSE_SHOPID and saved at once.
        // The app registers as logout listener each time a user is loaded, and reset() removes it
        // again.
        if (_user == null) {
            _user = getResourceAccess().loadUser();
            if (_user == null) {
                _user = (User) ComponentUtil.getComponentInstance(getInstance().getApplicationContext(), R.string.classUserModel);
                _user.setSelectedShopId(AUTOSENSE_SHOPID);
                _user.init();
                _user.save();
            }
            _user.addUserLogoutListener(getInstance());
        }
        return _user;
    }

    /**
     * @return all stores
     */
    public static ArrayList<PhysicalStore> getStores() {
        if (_stores == null) {
            _stores = getResourceAccess().loadAllStoresSynchronously();
        }
        return _stores;
    }

    private static boolean _isDataAvailable;
    private static boolean _isFinishing;

    /**
     * @return true, if some data is downloaded already, false otherwise
     */
    public static boolean isDataAvailable() {
        return _isDataAvailable;
    }

    /**
     * Checks if the data folder is available and readable for the app in external storage as well als in internal storage.
     *
     * @return {@literal true} if the data folder exists
     */

    public static boolean isDataDirReady() {
        // Internal storage always counts as ready; external storage needs the "mounted" state. In
        // both cases the data dir must also resolve to non-null.
        boolean ok = isUsingExternalStorage() ? "mounted".equals(Environment.getExternalStorageState()) : true;
        if (ok) {
            return getDataDirectory() != null ? true : false;
        }
        return ok;
    }

    public static boolean isUsingExternalStorage() {
        // Without a stored choice, internal storage is assumed.
        SharedPreferences preferences = getInstance().getSharedPreferences(PREFERENCES, 0);
        boolean contains = preferences.contains(PREFERENCES_STORAGE_LOCATION);
        if (contains) {
            int location = preferences.getInt(PREFERENCES_STORAGE_LOCATION, -1);
            return location == STORAGE_EXTERNAL;
        }
        return false;
    }

    /**
     * Asserts the {@link App} is in a usable state and shows an error dialog if not.
     *
     * @param activity The currently active activity.
     * @return {@literal true} if the app is availabe and {@literal false} otherwise.
     */
    public static boolean assertAppReady(Activity activity) {
        boolean ok = true;
        // This flag makes finishing cascade: finish() on a non-root activity sets it, so each
        // activity that calls assertAppReady on resume finishes as well, until the task root is
        // reached and finish() clears the flag.
        if (_isFinishing) {
            finish(activity);
            ok = false;
        } else if (!isDataDirReady()) {
            ExternalStorageErrorDialogBuilder builder = new ExternalStorageErrorDialogBuilder(activity);
            builder.show();
            ok = false;
        }
        return ok;
    }

    /**
     * Closes the activity; unless it is the task root, the app is marked as finishing.
     *
     * @param activity The activity to be closed.
     */
    public static void finish(Activity activity) {
        // Only the task root clears _isFinishing, which ends the cascade started by a non-root
        // finish.
        boolean taskRoot = activity.isTaskRoot();
        if (taskRoot == true) {
            _isFinishing = false;
        } else {
            _isFinishing = true;
        }
        activity.finish();
    }

    /**
     * @return true, if the last set UI language is among the available locales
     */
    public static boolean isLocaleAvailable() {
        return _isLocaleAvailable;
    }

    /**
     * Checks if it's time to sync everything, i.e. when the configured
     * resync interval syncOnResumeInterval has passed since the last sync attempt.
     *
     * @return {@literal true} when it's time to resync, {@literal false} otherwise.
     */
    public static boolean isTimeToSync() {
        SharedPreferences preferences = getInstance().getSharedPreferences(PREFERENCES, 0);
        // A missing timestamp defaults to 0, so the first check after install always reports that
        // a sync is due.
        long lastTime = preferences.getLong(PREFERENCES_LAST_SYNC_ATTEMPT, 0);
        long diff = System.currentTimeMillis() - lastTime;
        // The config value is in minutes, so 30 gives 1,800,000 ms. The product is an int, so the
        // value must stay below 35,792 minutes to avoid overflow.
        int resyncInterval = getConfigInt(R.integer.syncOnResumeInterval) * 60 * 1000;
        return diff > resyncInterval ? true : false;
    }

    /**
     * @return The time stamp of the last successful sync.
     */
    public static long getSyncTimestamp() {
        ResourceAccess resourceAccess = getResourceAccess();
        IFXSyncInfo syncInfo = resourceAccess.getSyncInfo();
        if (syncInfo != null) {
            // Only state 2 yields a timestamp; every other state, or missing sync info, gives 0.
            if (syncInfo.getState() == 2) {
                return syncInfo.getTimeStamp();
            }
        }
        return 0;
    }

    private static long _lastSyncTime;

    /**
     * @return time in millis of last successful sync
     */
    public static long getLastSyncTime() {
        return _lastSyncTime;
    }

    /**
     * Resets the internal state of the app.
     *
     * @param clearResourceAccess If {@literal true} the {@link ResourceAccess} is destroyed and will be reinitialized at the next request.
     *                            If {@literal false} only the caches within the resource access are cleared, but the component is not destroyed.
     */
    public static void reset(boolean clearResourceAccess) {
        if (_user != null) {
            // The listener is removed before the user is dropped, so reloading the user does not
            // leave a second registration on the old object.
            _user.removeUserLogoutListener(getInstance());
        }
        _user = null;
        _shop = null;
        // Clearing _dataDir makes the next getDataDirectory() rerun initDataDir and re-read the
        // stored storage choice.
        _dataDir = null;
        _shopConfig = null;
        _shopSpecifier = null;
        _stores = null;
        if (_resourceAccess != null) {
            // true destroys the ResourceAccess, which is rebuilt together with the database
            // managers on the next getResourceAccess(). false only clears its caches.
            if (clearResourceAccess) {
                _resourceAccess.destroy();
                _resourceAccess = null;
            } else {
                _resourceAccess.reset();
            }
        }
    }

    /**
     * Call this function to reset all temporary fields that are out of date and must be reloaded.
     */
    public static void onSyncFinished() {
        // The user and the ResourceAccess stay; only data a sync can change is dropped.
        _shop = null;
        _shopSpecifier = null;
        _stores = null;
        // The time is held only in memory and reads 0 again after the process restarts.
        _lastSyncTime = System.currentTimeMillis();
    }

    /**
     * Restart whole program
     *
     * @param activity Activity used to start the launch activity
     */
    public static void restart(Activity activity) {
        // reset(false) keeps the ResourceAccess alive across the restart; only the model caches
        // are cleared.
        reset(false);
        Context context = getInstance().getBaseContext();
        PackageManager packageManager = context.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Defines if some data of the application is available.
     *
     * @param available {@literal true} when some data is available,
     *                  {@literal false} otherwise.
     */
    public static void setDataAvailable(boolean available) {
        _isDataAvailable = available;
    }

    /**
     * Sets the previously selected shop specifier
     */
    public static void setPreviousShopSpecifier(ShopSpecifier previousSpecifier) {
        _previousShopSpecifier = previousSpecifier;
    }

    /**
     * Sets the selected shop id
     * <p>
     * This method also refreshes language of the new selected shop.
     *
     * @param id
     */
    public static void setSelectedShopId(int id) {
        User user = getCurrentUser();
        user.setSelectedShopId(id);
        ShopSpecifier selectedSpecifier = null;
        // The language is copied only when a specifier with this id exists; the user is saved
        // either way.
        for (ShopSpecifier specifier: getResourceAccess().loadShopSpecifierList().getShopSpecifiers()) {
            if (specifier.getShopId() == id) {
                selectedSpecifier = specifier;
                break;
            }
        }
        if (selectedSpecifier != null) {
            user.setLanguage(selectedSpecifier.getLanguage());
        }
        user.save();
    }

    /**
     * Set Language for the UI
     */
    public static void setUILanguage(Context context, String lang) {
        if (lang != null) {
            Locale locale = new Locale(lang);
            _isLocaleAvailable = false;
            // Matching is by language code only; the country is ignored. The locale is applied
            // even when no available locale matches, and _isLocaleAvailable reports that case.
            for (Locale l : Locale.getAvailableLocales()) {
                if (l.getLanguage().equals(lang)) {
                    _isLocaleAvailable = true;
                    break;
                }
            }
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            Resources r = context.getResources();
            r.updateConfiguration(config, null);
            // This runs after Locale.setDefault so DateUtil picks up the new default.
            DateUtil.initWithCurrentLocale();
        }
    }

    /**
     * Set Language of the UI depending on the language of the current user.
     */
    public static void setUserUILanguage(Context context) {
        String lang = getCurrentUser().getLanguage();
        setUILanguage(context, lang);
    }

    /**
     * Determines on which storage the data is kept. Without a stored decision,
     * the storage with more free space is chosen and the decision is stored to
     * be able to make sure that the same storage will be used when the next
     * version data will be imported. If the decision was for external storage
     * and it is not available, null is returned.
     *
     * @return the root directory used to store iFX Shop Data.
     */
    private File initDataDir() {
        // The storage decision is persisted on first run and reused afterwards, so later data
        // imports always land on the same storage.
        int storageLocation = -1;
        File internalStorage = getDir(App.DATA_DIR_NAME, Context.MODE_PRIVATE);
        File externalStorage = getExternalDataDir();
        boolean externalAvailable = externalStorage != null ? true : false;
        SharedPreferences preferences = getSharedPreferences(PREFERENCES, 0);
        boolean storageDecisionExists = preferences.contains(PREFERENCES_STORAGE_LOCATION);
        if (storageDecisionExists) {
            storageLocation = preferences.getInt(PREFERENCES_STORAGE_LOCATION, -1);
            // A stored choice of external storage is kept even when the card is missing. Null is
            // returned then, never a fallback to internal.
            if (storageLocation == STORAGE_EXTERNAL && externalAvailable == false) {
                Log.e(LOG_TAG, "Error: SD card not writeable");
                return null;
            }
        } else {
            long internalStorageFreeSpace = FileUtil.getAvailableSpace(internalStorage.getPath());
            long externalStorageFreeSpace = 0;
            if (externalAvailable && externalStorage != null) {
                externalStorageFreeSpace = FileUtil.getAvailableSpace(externalStorage.getPath());
            }
            Log.d(LOG_TAG, "Free space in internal storage dir: " + internalStorageFreeSpace + " bytes");
            // Strict comparison means a tie goes to internal storage. Without external storage its
            // free space stays 0, so internal is chosen. For example, 500 MB internal against 2 GB
            // external picks external.
            if (internalStorageFreeSpace < externalStorageFreeSpace) {
                storageLocation = STORAGE_EXTERNAL;
            } else {
                storageLocation = STORAGE_INTERNAL;
            }
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(App.PREFERENCES_STORAGE_LOCATION, storageLocation);
            editor.commit();
        }

        if (storageLocation == STORAGE_INTERNAL) {
            Log.d(LOG_TAG, "use internal storage dir: " + internalStorage.getPath());
            return internalStorage;
        } else if (storageLocation == STORAGE_EXTERNAL) {
            if (externalStorage != null) {
                Log.d(LOG_TAG, "use external storage dir: " + externalStorage.getPath());
            }
            // Only on the first decision for external storage is any existing content at that path
            // deleted in the background. The same path is returned while that deletion runs.
            if (!storageDecisionExists) {
                // make sure that all data in any existing previous dir used for sync is removed when
                // using external storage
                if (externalStorage != null && externalStorage.exists()) {
                    Log.d(LOG_TAG, "data dir exists already -> delete it: " + externalStorage.getPath());
                    FileUtil.deleteInBackground(externalStorage);
                }
            }
            return externalStorage;
        } else {
            Log.e(LOG_TAG, "Invalid storage location: " + storageLocation);
            return null;
        }
    }

    /**
     * @return {@literal true} if the app is running on a tablet and {@literal false} otherwise
     */
    public static boolean isTablet() {
        // Only the xlarge size class counts as a tablet; large screens return false.
        return (_instance.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    private static CatalogNavigator _catalogNavigator;

    /**
     * @return Get the catalog navigator
     */
    public static CatalogNavigator getCatalogNavigator() {
        if (_catalogNavigator == null) {
            _catalogNavigator = new CatalogNavigator();
        }
        return _catalogNavigator;
    }

    /**
     * Sets the {@link CatalogNavigator} object.
     *
     * @param navigator The {@link CatalogNavigator} instance to be used.
     */
    public static void setCatalogNavigator(CatalogNavigator navigator) {
        _catalogNavigator = navigator;
    }

    /**
     * @return {@link Device} the device instance
     */
    public static Device getDevice() {
        if (_device == null) {
            _device = DeviceUtil.getDevice();
        }
        return _device;
    }

    /**
     * Starts the application detail page in playstore. In case the playstore
     * app is not installed, a web browser is opened.
     */
    public static void gotoPlayStore(Context context) {
        String packageName = context.getApplicationInfo().packageName;
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // The store app is used when something handles the market URI; otherwise the web page
        // opens in a browser.
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public void onUserDidLogout() {
    }

    public static int getSyncVersion() {
        return syncVersion;
    }

    /**
     * The URLs and the ResourceAccess keep the version from the time they were built; changing it
     * here does not rebuild them.
     */
    public static void setSyncVersion(int version) {
        syncVersion = version;
    }

    /**
     * @return Returns the versionName.
     */
    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static void updateValue(int value) {
        // A listener must not add or remove listeners from inside its callback, because changing
        // the map during this iteration throws ConcurrentModificationException.
        for (DashboardItemChangedListener listener : _dashboardItemChangedListeners.keySet()) {
            listener.onDashboardItemUpdated(value);
        }
    }

    public static boolean isSyncFailed() {
        return syncFailed;
    }

    public static void setSyncFailed(boolean isSyncFailed) {
        syncFailed = isSyncFailed;
    }

    public static void setTabHost(TabHost tabhost) {

        _tabhost = tabhost;
    }

    public static TabHost getTabHost() {

        return _tabhost;
    }

    private String getScreenDimension() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // Produces "WIDTHxHEIGHT", for example "480x800"; onCreate sends it URL-encoded as
        // screenResolution.
        return String.valueOf(width).concat("x").concat(String.valueOf(height));
    }

    public static String getPath() {
        return path;
    }

    public static void setPath(String path) {
        App.path = path;
    }

    public static String getSearchText() {
        return searchText;
    }

    public static void setSearchText(String searchText) {
        App.searchText = searchText;
    }

    public static boolean getMessageReceived() {
        return messageReceived;
    }

    public static void setMessageReceived(boolean messageReceived) {
        App.messageReceived = messageReceived;
    }

    public static boolean isShowSearchView() {
        return showSearchView;
    }

    public static void setShowSearchView(boolean showSearchView) {
        App.showSearchView = showSearchView;
    }

    public static int getSrcSearch() {
        return srcSearch;
    }

    public static void setSrcSearch(int srcSearch) {
        App.srcSearch = srcSearch;
    }
}
