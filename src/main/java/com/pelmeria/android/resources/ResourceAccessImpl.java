/*
 * Adapts the app's resource access interface to an IFXResourceManager, which stores and syncs
 * resources, each addressed by a numeric resource id, a language number and an identifier. The
 * constructor builds and configures the manager, checks the encryption settings and builds a table
 * of identifier types by resource id. Synchronous methods fetch raw bytes and decode them with the
 * loader classes through a SyncInputStream. Asynchronous methods pass this object as the manager's
 * listener and the caller's receiver as user data, and the resource callbacks route results back
 * by resource id. Catalog data uses the selected shop id as its language, while user-owned data
 * uses a fixed id. Sync callbacks relay to the listener stored by startSync, so startSync must
 * come first.
 */
package com.pelmeria.android.resources;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.ifxcore.IFXException;
import com.pelmeria.android.ifxcore.IFXResource;
import com.pelmeria.android.ifxcore.IFXResourceManager;
import com.pelmeria.android.ifxcore.IFXResourceState;
import com.pelmeria.android.ifxcore.IFXResourcesListener;
import com.pelmeria.android.ifxcore.IFXSearchResult;
import com.pelmeria.android.ifxcore.IFXSearchResultListener;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.ifxcore.ProgressListener;
import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.ifxcore.identifier.IFXIdent32;
import com.pelmeria.android.ifxcore.identifier.IFXIdent32WithArgs;
import com.pelmeria.android.ifxcore.identifier.IFXIdentByteArray;
import com.pelmeria.android.ifxcore.identifier.IFXIdentExternal;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.loaders.ArticleLoader;
import com.pelmeria.android.resources.loaders.DepartmentLoader;
import com.pelmeria.android.resources.loaders.DocumentLoader;
import com.pelmeria.android.resources.loaders.IconLoader;
import com.pelmeria.android.resources.loaders.InformationLoader;
import com.pelmeria.android.resources.loaders.PriceLoader;
import com.pelmeria.android.resources.loaders.ShopLoader;
import com.pelmeria.android.resources.loaders.StockLoader;
import com.pelmeria.android.resources.loaders.StoreLoader;
import com.pelmeria.android.resources.loaders.SupplierLoader;
import com.pelmeria.android.resources.loaders.UserSyncer;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.sync.exceptions.SyncException;
import com.pelmeria.android.sync.util.FileUtil;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.util.ComponentUtil;
import com.pelmeria.android.util.ZipUtil;
import com.pelmeria.ifxshop.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResourceAccessImpl implements ResourceAccess, IFXResourcesListener, IFXSyncListener, IFXSearchResultListener {

  private static final boolean LOG_DEBUG = false;

  /**
   * Key under which saveUser stores the serialized user and loadUser reads it back through the
   * manager's serializable store, outside the resource tables.
   */
  private static final String USER_KEY = "user";

  /**
   * Identifier value of the single synced-user instance in resource 13; load, store and delete all
   * use this same key.
   */
  private static final int SYNCED_USER_KEY = 0;

  /**
   * Passed in place of a language for the user-owned resources 13 to 17, so lists, orders,
   * addresses, payment methods and the synced user do not depend on the selected shop.
   */
  private static final int USER_RESOURCE_ID = 999;

  /**
   * Identifier value used for both the shop (resource 1) and the shop specifier list (resource 0);
   * each holds one instance.
   */
  private static final int SHOP_KEY = 0;

  /**
   * Largest number of hits passed to the manager for one search request.
   */
  private static final int SEARCH_LIMIT = 100;

  private IFXResourceManager _rm;

  private ResourceFactory _resourceFactory;

  private ResourceAccessConfig _config;

  /**
   * Key passed to every synchronous instance load, to the synced-user store and to syncDomain; it
   * stays null when encryption of the synced user is off.
   */
  private String _syncedUserCryptKey = null;

  /**
   * Cached language number; -1 means not yet resolved, so getLanguage reads the selected shop id
   * on its next call, and reset puts it back to -1.
   */
  private int _language = -1;

  /**
   * Receiver of relayed sync callbacks; set by startSync and cleared after syncFailed or
   * syncFinished, so the relay methods need a sync in progress.
   */
  private IFXSyncListener _syncListener;

  /**
   * Domain name from the config, used for sync, cancel, delete and sync-info calls so they all
   * address the same domain.
   */
  private String _syncDomainName;

  /**
   * Key type per resource, indexed by resource id; createImageIdent reads it to pick the
   * identifier class for icons and images.
   */
  private int[] _identTypeTable;

  /**
   * Builds the manager first, since everything else depends on it; any failure while building or
   * configuring becomes a RuntimeException, so a half-built object is never returned.
   */
  public ResourceAccessImpl(ResourceAccessConfig config, String url, String user, String password, Context context, int apiVersion, String contextId, int loadTimeout) {
    _config = config;
    try {
      // The load timeout and API version go straight to the manager implementation; a failure here
      // is logged and rethrown unchecked with the same message.
      _rm = new ResourceManagerImpl(url, user, password, context, apiVersion, contextId, loadTimeout);
    } catch (Exception e) {
      Log.e("IFXShop", e.getMessage(), e);
      throw new RuntimeException(e.getMessage(), e);
    }
    _syncDomainName = config.getSyncDomainName();
    _resourceFactory = new ResourceFactory();

    // check encryption and user sync settings
    if (App.getConfigBool(R.bool.encryptSyncedUser)) {
      // Encrypting the synced user and bidirectional user sync exclude each other, so this
      // combination fails construction with IllegalStateException.
      if (config.isUserBidiSyncEnabled()) {
        throw new IllegalStateException(
        "Configuration problem: user encryption and user sync must not be enabled at the same time.");
      }
      // With encryption on, this string becomes the key handed to the manager with every
      // synced-user load and store.
      _syncedUserCryptKey = "REPLACE_WITH_KEY";
    }
    else {
      Log.d("IFXShop", "Synced User will not be encrypted");
      _syncedUserCryptKey = null;
    }
    try {
      // The manager is configured before the resource list is read; an IFXException from either
      // step is logged and rethrown as RuntimeException.
      config.configureResourceManager(_rm, url, user, password);

      // Build identifier type mapping table
      List<IFXResource> resources = config.getResources();
      // A null or empty list would leave the identifier table unusable, so construction stops
      // here.
      if (resources == null || resources.isEmpty()) {
        throw new RuntimeException("ResourceAccessImpl.getResources() returned no resources");
      }
      // Sizes the identifier table from the highest resource id found in the list.
      initIdentTypeTable(resources);
    } catch (IFXException e) {
      Log.e("IFXShop", e.getMessage(), e);
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  @Override
  public ResourceFactory getResourceFactory() {
    return _resourceFactory;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean cancelSync() {
    // Returns the manager's answer on whether the sync of this domain was cancelled.
    return _rm.cancelSync(_syncDomainName);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void checkMemory() {
    _rm.checkMemory();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void deleteDomainResources() {
    // Deletes domain data stored under the current shop language; the synced-user data stored
    // under the user language is kept.
    _rm.deleteDomainResourcesSynchronously(_syncDomainName, getLanguage());
  }

  @Override
  public void deleteSyncedUserResources() {
    // Uses the user language from the config, not the shop language, so only the synced-user side
    // of the domain is removed.
    int syncedUserLanguage = _config.getUserLanguage();
    _rm.deleteDomainResourcesSynchronously(_syncDomainName, syncedUserLanguage);
  }

  public void destroy() {
    _rm.destroy();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void doesSync(int domains) {
    // Relays to the listener stored by startSync; calling this before startSync, or after the sync
    // has ended, finds no listener.
    _syncListener.doesSync(domains);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isSyncZipAvailable(Context context) {
    boolean result = false;
    try {
      // Lists the root of the APK assets and looks for the bundled sync archive; an IOException
      // leaves the result false.
      result = Arrays.asList(context.getAssets().list("")).contains("android-sync.zip");
    }
    catch (IOException e) {
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadArticle(int id, ArticleReceiver listener) {
    // Resource 2 with a plain 32-bit identifier; sizes 0, 0 because only images use them. The
    // result arrives in resourceLoaded and is handed to the receiver as an Article.
    _rm.loadInstance(2, getLanguage(), new IFXIdent32(id), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadArticleDetail(int articleId, ArticleDetailReceiver listener) {
    // Resource 8; resourceLoaded hands the result to the receiver as an ArticleDetail, and a
    // failure reaches loadArticleDetailError.
    _rm.loadInstance(8, getLanguage(), new IFXIdent32(articleId), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadDocument(int id, DocumentReceiver listener) {
    // Resource 20 is the only one for which progress and cancellation are relayed, through
    // resourceLoadProgress and resourceLoadCancelled.
    _rm.loadInstance(20, getLanguage(), new IFXIdent32(id), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void cancelLoadDocument(int id, DocumentReceiver listener) {
    // Uses the same resource id, language, identifier and receiver as loadDocument; a cancel that
    // succeeds is reported back through resourceLoadCancelled.
    _rm.loadInstanceCancel(20, getLanguage(), new IFXIdent32(id), this, listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void deleteDocumentSynchronously(int id) {
    try {
      // A failed delete is only logged, so callers cannot tell it apart from a success.
      _rm.deleteInstanceSynchronously(20, getLanguage(), new IFXIdent32(id));
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not delete document: " + ex.getMessage(), ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void deleteAllDocumentsSynchronously() {
    // Removes every document instance stored under the current language only.
    _rm.deleteResourceSynchronously(20, getLanguage());
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteDocumentInfoSynchronously(int id) {
    try {
      // Resource 21 holds document info separately from the documents in 20, so deleting one does
      // not remove the other.
      _rm.deleteInstanceSynchronously(21, getLanguage(), new IFXIdent32(id));
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not delete document info: " + ex.getMessage(), ex);
    }
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteAllDocumentInfosSynchronously() {
    _rm.deleteResourceSynchronously(21, getLanguage());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadDocumentInfo(int id, DocumentInfoReceiver listener) {
    _rm.loadInstance(21, getLanguage(), new IFXIdent32(id), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DocumentInfo loadDocumentInfoSynchronously(int id) {
    DocumentInfo result = null;
    try {
      // Null data yields null; any exception, decoding included, is logged and also yields null.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(21, getLanguage(), new IFXIdent32(id), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new DocumentLoader().loadDocumentInfo(new SyncInputStream(data));
      }
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load documentInfo: " + ex.getMessage(), ex);
    }

    return result;
  }

  @Override
  public void storeDocumentInfoSynchronously(int id, DocumentInfo documentInfo) {
    try {
      // Stores the serialized info under the same resource and identifier that
      // loadDocumentInfoSynchronously reads.
      _rm.storeInstanceSynchronously(21, getLanguage(), new IFXIdent32(id), documentInfo.dump());
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not store document info: " + ex.getMessage(), ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public ArrayList<DocumentInfo> loadAllDocumentInfosSynchronously() {
    ArrayList<DocumentInfo> result = new ArrayList<DocumentInfo>();
    DocumentInfo info;
    byte[] data;
    try {
      // Loads every instance of resource 21 with no listener. The returned map is keyed by
      // identifier, so the list order follows the map's iteration and not the ids.
      HashMap<IFXIdent, Object> lists = _rm.loadAllInstancesSynchronously(21, getLanguage(), null);
      for (IFXIdent docId : lists.keySet()) {
        info = null;
        data = (byte[]) lists.get(docId);
        if (data != null) {
          info = new DocumentLoader().loadDocumentInfo(new SyncInputStream(data));
          // The id comes from the IFXIdent32 key, not from the stored bytes.
          info.setId(((IFXIdent32) docId).getId32());
          result.add(info);
        }
      }
      // Empties the manager's map once all entries are decoded. On an exception the entries
      // already decoded are still returned.
      lists.clear();
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load document info: " + e.getMessage(), e);
    }

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IFXResourceState loadDocumentStateSynchronously(int id) {
    IFXResourceState state = null;

    try {
      // Returns null when the state check throws; the failure is logged.
      state = _rm.loadInstanceStateSynchronously(20, getLanguage(), new IFXIdent32(id));
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not check document state: " + ex.getMessage(), ex);
    }

    return state;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public IFXResourceState loadDocumentInfoStateSynchronously(int id) {
    IFXResourceState state = null;

    try {
      state = _rm.loadInstanceStateSynchronously(21, getLanguage(), new IFXIdent32(id));
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not check document info state: " + ex.getMessage(), ex);
    }

    return state;
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public Article loadArticleSynchronously(int articleId) {
    LSArticle result = null;

    try {
      // Only IFXException is caught here; null data gives a null article without calling the
      // loader.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(2, getLanguage(), new IFXIdent32(articleId), 0, 0, _syncedUserCryptKey);
      ArticleLoader loader = new ArticleLoader();
      if (data != null) {
        result = loader.loadArticle(new SyncInputStream(data));
        // The id is set from the argument, since it is taken from the key and not from the stored
        // payload.
        result.setId(articleId);
      }
    }
    catch (IFXException e) {
      Log.e("IFXShop", "Could not load article: " + e.getMessage(), e);
    }

    return result;
  }  
  
  /**
   * {@inheritDoc}
   */  
  @Override
  public Article[] loadArticlesSynchronously(int[] articleIds) {
    // Position i of the result matches articleIds[i]; a missing row leaves null there. For
    // example, ids {7, 9} with only 9 stored give {null, article 9}.
    LSArticle[] result = new LSArticle[articleIds.length];

    try {
      IFXIdent[] ididents = new IFXIdent[articleIds.length];
      for (int i = 0; i < articleIds.length; i++) {
        ididents[i] = new IFXIdent32(articleIds[i]);
      }
      // One bulk call with no listener; the map is looked up with the same identifier objects that
      // were built above.
      HashMap<IFXIdent, Object> data = _rm.loadBulkInstancesSynchronously(2, getLanguage(), ididents, null);
      byte[] row;
      ArticleLoader loader = new ArticleLoader();
      // One stream is reused for all rows; setBuffer points it at each row in turn.
      SyncInputStream syncStream = new SyncInputStream();
      for (int i = 0; i < ididents.length; i++) {
        row = (byte[])data.get(ididents[i]);
        if (row != null) {
          syncStream.setBuffer(row);
          result[i] = loader.loadArticle(syncStream);
        }
      }
    }
    catch (IFXException e) {
      Log.e("IFXShop", "Could not load article: " + e.getMessage(), e);
    }

    return result;
  } 
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void loadIcon(int attachmentId, IconReceiver listener, int iconSizeX, int iconSizeY) {
    // The identifier form depends on the key type configured for resource 9. The sizes are also
    // passed to the manager, so icon sizes reach the manager both in the identifier and as
    // arguments.
    IFXIdent iid = createImageIdent(9, attachmentId, iconSizeX, iconSizeY);
    _rm.loadInstance(9, getLanguage(), iid, this, listener, iconSizeX, iconSizeY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadDepartment(int departmentId, DepartmentReceiver listener) {
    // Resource 5; resourceLoaded delivers it as a Department, and a failure reaches
    // loadDepartmentError.
    _rm.loadInstance(5, getLanguage(), new IFXIdent32(departmentId), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadDepartmentDetail(int departmentId, DepartmentDetailReceiver listener) {
    // Resource 11; delivered through setDepartmentDetail or loadDepartmentDetailError.
    _rm.loadInstance(11, getLanguage(), new IFXIdent32(departmentId), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Department loadDepartmentSynchronously(int departmentId) {
    LSDepartment result = null;
    try {
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(5, getLanguage(), new IFXIdent32(departmentId), 0, 0, _syncedUserCryptKey);
      // Any failure here, decoding included, is caught by the broad catch below, which logs it and
      // returns null.
      result = new DepartmentLoader().loadDepartment(new SyncInputStream(data));
      result.setId(departmentId);
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load department: " + e.getMessage(), e);
    }

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Department[] loadDepartmentsSynchronously(int[] departmentIds) {
    // As with articles, slot i matches departmentIds[i], and missing rows stay null.
    LSDepartment[] result = new LSDepartment[departmentIds.length];

    try {
      IFXIdent[] ididents = new IFXIdent[departmentIds.length];
      for (int i = 0; i < departmentIds.length; i++) {
        ididents[i] = new IFXIdent32(departmentIds[i]);
      }
      HashMap<IFXIdent, Object> data = _rm.loadBulkInstancesSynchronously(5, getLanguage(), ididents, null);
      byte[] row;
      DepartmentLoader loader = new DepartmentLoader();
      SyncInputStream syncStream = new SyncInputStream();
      for (int i = 0; i < ididents.length; i++) {
        row = (byte[])data.get(ididents[i]);
        if (row != null) {
          syncStream.setBuffer(row);
          result[i] = loader.loadDepartment(syncStream);
        }
      }

      // Empties the manager's map once all rows are decoded.
      if (data != null) {
        data.clear();
      }
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load departments: " + e.getMessage(), e);
    }

    return result;
  }

  @Override
  public Data loadExternalDataSynchronously(String path) {
    Data result = null;
    try {
      // The path is URL-encoded as a single component for the identifier key, so "a b/c" becomes
      // "a+b%2Fc". The raw path is passed alongside it.
      String encodedPath = URLEncoder.encode(path, "UTF-8");
      // Resource 12 returns a Data object directly, not raw bytes; an encoding or load failure is
      // logged and gives null.
      result = (Data) _rm.loadInstanceSynchronously(12, getLanguage(), new IFXIdentExternal(encodedPath, path), 0, 0, _syncedUserCryptKey);
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load external data with url: " + path + "\n error: " + e.getMessage(), e);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadImage(int attachmentId, ImageReceiver listener, int sizeX, int sizeY) {
    // Resource 10 follows the same identifier rules as icons; the result arrives in resourceLoaded
    // case 10 or in loadImageError.
    IFXIdent iid = createImageIdent(10, attachmentId, sizeX, sizeY);
    _rm.loadInstance(10, getLanguage(), iid, this, listener, sizeX, sizeY);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Image loadImageSynchronously(int attachmentId, int sizeX, int sizeY) {
    Image image = null;
    try {
      IFXIdent iid = createImageIdent(10, attachmentId, sizeX, sizeY);
      // The requested size is passed both inside the identifier, when the key type is 2, and as
      // separate arguments.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(10, getLanguage(), iid, sizeX, sizeY, _syncedUserCryptKey);
      if (data != null) {
        image = new IconLoader().loadIcon(data);
      }
    } catch (IFXException e) {
      Log.e("IFXShop", "Could not load image: " + e.getMessage(), e);
    }

    // Converts to ARGB_8888 after decoding; this runs outside the try, so it applies only when
    // decoding produced an image.
    if (image != null) {
      image.setBitmap(reconfigBitmap(image.getBitmap()));
    }

    return image;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Image loadIconSynchronously(int attachmentId, int sizeX, int sizeY) {
    Image image = null;
    try {
      IFXIdent iid = createImageIdent(9, attachmentId, sizeX, sizeY);
      // Same as loadImageSynchronously but for resource 9.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(9, getLanguage(), iid, sizeX, sizeY, _syncedUserCryptKey);
      if (data != null) {
        image = new IconLoader().loadIcon(data);
      }
    } catch (IFXException e) {
      Log.e("IFXShop", "Could not load icon: " + e.getMessage(), e);
    }

    if (image != null) {
      image.setBitmap(reconfigBitmap(image.getBitmap()));
    }

    return image;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Information loadInformationSynchronously(int informationId) {
    Information information = null;
    try {
      IFXIdent32 locid = new IFXIdent32(informationId);
      // Resource 24 by a 32-bit id; null data or a decode failure ends in the catch, which logs it
      // and returns null.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(24, getLanguage(), locid, 0, 0, _syncedUserCryptKey);
      information = new InformationLoader().loadInformation(new SyncInputStream(data));
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load information: " + e.getMessage(), e);
    }
    return information;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void loadPrice(int priceId, PriceReceiver listener) {
    // Resource 3; resourceLoaded delivers it as a Price, and a failure reaches loadPriceError.
    _rm.loadInstance(3, getLanguage(), new IFXIdent32(priceId), this, listener, 0, 0);
  }  
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Price loadPriceSynchronously(int priceId) {
    Price result = null;
    try {
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(3, getLanguage(), new IFXIdent32(priceId), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new PriceLoader().loadPrice(new SyncInputStream(data));
        // Sets the id from the argument rather than from the payload.
        result.setId(priceId);
      }
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load price: " + e.getMessage(), e);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Price[] loadPricesSynchronously(int[] priceIds) {
    // Slot i matches priceIds[i], and unfound prices stay null; the broad catch returns whatever
    // slots were filled before a failure.
    Price[] result = new Price[priceIds.length];

    try {
      IFXIdent[] ididents = new IFXIdent[priceIds.length];
      for (int i = 0; i < priceIds.length; i++) {
        ididents[i] = new IFXIdent32(priceIds[i]);
      }
      HashMap<IFXIdent, Object> data = _rm.loadBulkInstancesSynchronously(3, getLanguage(), ididents, null);
      byte[] row;
      PriceLoader loader = new PriceLoader();
      SyncInputStream syncStream = new SyncInputStream();
      for (int i = 0; i < ididents.length; i++) {
        row = (byte[])data.get(ididents[i]);
        if (row != null) {
          syncStream.setBuffer(row);
          result[i] = loader.loadPrice(syncStream);
        }
      }
      
      if (data != null) {
        data.clear();
      }
    }
    catch (Exception e) {
      Log.e("IFXShop", "Could not load price: " + e.getMessage(), e);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */  
  @Override
  public ShoppingList loadListSynchronously(byte[] listId) {
    ShoppingList result = null;
    try {
      // Lists are keyed by a byte-array identifier under the fixed user resource id, not the shop
      // language.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(14, USER_RESOURCE_ID, new IFXIdentByteArray(listId), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new UserSyncer().loadShoppingList(new SyncInputStream(data));
        if (result != null) {
          // The identifier is set only on a decoded list; a null decode gives null.
          result.setIdentifier(listId);
        }
      }
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load list: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void storeListSynchronously(byte[] listId, ShoppingList list) {
    try {
      // Stores the serialized list under the same byte-array identifier used for loading.
      _rm.storeInstanceSynchronously(14, USER_RESOURCE_ID, new IFXIdentByteArray(listId), list.dump());
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not store list: " + ex.getMessage(), ex);
    }
  }
  
  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public ArrayList<ShoppingList> loadAllListsSynchronously() {
    ArrayList<ShoppingList> result = new ArrayList<ShoppingList>();
    ShoppingList list;
    byte[] data;
    try {
      // Loads every list instance with no listener; the result order follows the map's iteration.
      HashMap<IFXIdent, Object> lists = _rm.loadAllInstancesSynchronously(14, USER_RESOURCE_ID, null);
      IFXIdent id;
      UserSyncer syncer = new UserSyncer();
      SyncInputStream syncStream = new SyncInputStream();
      for (Iterator<IFXIdent> it = lists.keySet().iterator(); it.hasNext();) {
        id = it.next();
        list = null;
        data = (byte[]) lists.get(id);
        // Zero-length entries are skipped as well as null ones, so an empty stored list never
        // reaches the decoder.
        if (data != null && data.length > 0) {
          syncStream.setBuffer(data);
          list = syncer.loadShoppingList(syncStream);
        }
        if (list != null) {
          // The identifier comes from the map key, so a list can be written back with
          // storeListSynchronously under the same key.
          list.setIdentifier(((IFXIdentByteArray) id).getIdByteArray());
          result.add(list);
        }
      }
      lists.clear();
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load lists: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteListSynchronously(byte[] listId) {
    try {
      // A failed delete is logged and otherwise ignored.
      _rm.deleteInstanceSynchronously(14, USER_RESOURCE_ID, new IFXIdentByteArray(listId));
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not delete list: " + ex.getMessage(), ex);
    }
  }
  
  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteAllListsSynchronously() {
    // Removes every stored list of the user resource in one call.
    _rm.deleteResourceSynchronously(14, USER_RESOURCE_ID);
  }
  
  /**
   * {@inheritDoc}
   */  
  @Override
  public Order loadOrderSynchronously(byte[] orderId) {
    Order result = null;
    try {
      // Orders use resource 15 under the fixed user resource id, with a byte-array identifier.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(15, USER_RESOURCE_ID, new IFXIdentByteArray(orderId), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new UserSyncer().loadUserOrder(new SyncInputStream(data));
        if (result != null) {
          result.setIdentifier(orderId);
        }
      }
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load order: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void storeOrderSynchronously(byte[] orderId, Order order) {
    try {
      // The order's dump() bytes are what loadOrderSynchronously later decodes.
      _rm.storeInstanceSynchronously(15, USER_RESOURCE_ID, new IFXIdentByteArray(orderId), order.dump());
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not store order: " + ex.getMessage(), ex);
    }
  }
  
  /**
   * {@inheritDoc}
   */  
  @SuppressWarnings("unchecked")
  @Override
  public ArrayList<Order> loadAllOrdersSynchronously() {
    ArrayList<Order> result = new ArrayList<Order>();
    Order order;
    byte[] data;
    try {
      // Same pattern as loadAllListsSynchronously: decode each entry, tag it with its key, then
      // clear the manager's map.
      HashMap<IFXIdent, Object> orders = _rm.loadAllInstancesSynchronously(15, USER_RESOURCE_ID, null);
      IFXIdent id;
      UserSyncer syncer = new UserSyncer();
      SyncInputStream syncStream = new SyncInputStream();
      for (Iterator<IFXIdent> it = orders.keySet().iterator(); it.hasNext();) {
        id = it.next();
        order = null;
        data = (byte[]) orders.get(id);
        if (data != null) {
          syncStream.setBuffer(data);
          order = syncer.loadUserOrder(syncStream);
          // The key's byte array becomes the order identifier.
          order.setIdentifier(((IFXIdentByteArray) id).getIdByteArray());
          result.add(order);
        }
      }
      orders.clear();
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load orders: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteOrderSynchronously(byte[] orderId) {
    try {
      // Deletes one order; failures are only logged.
      _rm.deleteInstanceSynchronously(15, USER_RESOURCE_ID, new IFXIdentByteArray(orderId));
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not delete order: " + ex.getMessage(), ex);
    }
  }
  
  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteAllOrdersSynchronously() {
    _rm.deleteResourceSynchronously(15, USER_RESOURCE_ID);
  }
  
  @Override
  public PhysicalStore loadStoreSynchronously(int storeId) {
    PhysicalStore result = null;
    try {
      // Stores are resource 7 under the shop language with 32-bit ids.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(7, getLanguage(), new IFXIdent32(storeId), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new StoreLoader().loadStore(new SyncInputStream(data));
        if (result != null) {
          result.setId(storeId);
        }
      }
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load store: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */  
  @SuppressWarnings("unchecked")
  @Override
  public ArrayList<PhysicalStore> loadAllStoresSynchronously() {
    ArrayList<PhysicalStore> result = new ArrayList<PhysicalStore>();
    PhysicalStore store;
    byte[] data;
    try {
      // Every decoded store is tagged with the id from its IFXIdent32 key; stores that decode to
      // null are left out.
      HashMap<IFXIdent, Object> stores = _rm.loadAllInstancesSynchronously(7, getLanguage(), null);
      IFXIdent id;
      StoreLoader loader = new StoreLoader();
      SyncInputStream syncStream = new SyncInputStream();
      for (Iterator<IFXIdent> it = stores.keySet().iterator(); it.hasNext();) {
        id = it.next();
        store = null;
        data = (byte[]) stores.get(id);
        if (data != null) {
          syncStream.setBuffer(data);
          store = loader.loadStore(syncStream);
          if (store != null) {
            store.setId(((IFXIdent32) id).getId32());
            result.add(store);
          }
        }
      }
      stores.clear();
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load stores: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void loadSupplier(int supplierId, SupplierReceiver listener) {
    // Resource 22; delivered by resourceLoaded as a Supplier, or to loadSupplierError.
    _rm.loadInstance(22, getLanguage(), new IFXIdent32(supplierId), this, listener, 0, 0);
  }
  
  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public ArrayList<Supplier> loadAllSuppliersSynchronously() {
    ArrayList<Supplier> result = new ArrayList<Supplier>();
    Supplier supplier;
    byte[] data;
    try {
      // Loads every supplier instance for the current language; the order follows the map's
      // iteration.
      HashMap<IFXIdent, Object> suppliers = _rm.loadAllInstancesSynchronously(22, getLanguage(), null);
      IFXIdent id;
      SupplierLoader loader = new SupplierLoader();
      SyncInputStream syncStream = new SyncInputStream();
      for (Iterator<IFXIdent> it = suppliers.keySet().iterator(); it.hasNext();) {
        id = it.next();
        data = (byte[]) suppliers.get(id);
        if (data != null) {
          syncStream.setBuffer(data);
          supplier = loader.loadSupplier(syncStream);
          // The id comes from the map key.
          supplier.setId(((IFXIdent32) id).getId32());
          result.add(supplier);
        }
      }
      suppliers.clear();
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load suppliers: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public SyncedUser loadSyncedUserSynchronously() {
    LSSyncedUser syncedUser = null;
    try {
      // The synced user is one instance at the fixed key in resource 13, read with the crypt key;
      // null data gives null.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(13, USER_RESOURCE_ID, new IFXIdent32(SYNCED_USER_KEY), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        syncedUser = new UserSyncer().readUser(new SyncInputStream(data));
      }
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load synced user: " + e.getMessage(), e);
    }
    return syncedUser;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void storeSyncedUserSynchronously(SyncedUser user) {
    try {
      // The bytes to store come from the user's dump(); for an LSSyncedUser the dump is called
      // through that type.
      byte[] regularData = user.dump();
      byte[] protectedData = regularData;
      if (user instanceof LSSyncedUser) {
        protectedData = ((LSSyncedUser) user).dump();
      }
      // Uses the overload that takes the crypt key, so the stored bytes pair with the key used by
      // loadSyncedUserSynchronously.
      _rm.storeInstanceSynchronously(13, USER_RESOURCE_ID, new IFXIdent32(SYNCED_USER_KEY), _syncedUserCryptKey, protectedData);
    } catch (Exception e) {
      Log.e("IFXShop", "Could not store synced user: " + e.getMessage(), e);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void deleteSyncedUserSynchronously() {
    try {
      // Deletes only the synced-user instance; lists, orders and other user resources stay.
      _rm.deleteInstanceSynchronously(13, USER_RESOURCE_ID, new IFXIdent32(SYNCED_USER_KEY));
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not delete synced user: " + ex.getMessage(), ex);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Address loadAddressSynchronously(byte[] addressId) {
    Address result = null;
    try {
      // Addresses are resource 16 under the fixed user resource id, keyed by byte array.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(16, USER_RESOURCE_ID, new IFXIdentByteArray(addressId), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new UserSyncer().loadUserAddress(new SyncInputStream(data));
        if (result != null) {
          result.setId(addressId);
        }
      }
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load address: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */  
  @SuppressWarnings("unchecked")
  @Override
  public ArrayList<Address> loadAllAddressesSynchronously() {
    ArrayList<Address> result = new ArrayList<Address>();
    Address address;
    byte[] data;
    try {
      // Loads every address; each decoded one is tagged with its key's byte array.
      HashMap<IFXIdent, Object> addresses = _rm.loadAllInstancesSynchronously(16, USER_RESOURCE_ID, null);
      IFXIdent id;
      UserSyncer syncer = new UserSyncer();
      SyncInputStream syncStream = new SyncInputStream();
      for (Iterator<IFXIdent> it = addresses.keySet().iterator(); it.hasNext();) {
        id = it.next();
        data = (byte[]) addresses.get(id);
        if (data != null) {
          syncStream.setBuffer(data);
          address = syncer.loadUserAddress(syncStream);
          address.setId(((IFXIdentByteArray) id).getIdByteArray());
          result.add(address);
        }
      }
      addresses.clear();
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load addresses: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void storeAddressSynchronously(byte[] addressId, Address address) {
    try {
      // Stores under the same byte-array key that loadAddressSynchronously uses.
      _rm.storeInstanceSynchronously(16, USER_RESOURCE_ID, new IFXIdentByteArray(addressId), address.dump());
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not store address: " + ex.getMessage(), ex);
    }
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteAllAddressesSynchronously() {
    // Removes every stored address of the user resource.
    _rm.deleteResourceSynchronously(16, USER_RESOURCE_ID);
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public PaymentMethod loadPaymentMethodSynchronously(byte[] paymentMethodId) {
    PaymentMethod result = null;
    try {
      // Payment methods are resource 17 under the fixed user resource id.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(17, USER_RESOURCE_ID, new IFXIdentByteArray(paymentMethodId), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new UserSyncer().loadUserPaymentMethod(new SyncInputStream(data));
        result.setId(paymentMethodId);
      }
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load payment method: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */    
  @SuppressWarnings("unchecked")
  @Override
  public HashMap<byte[], PaymentMethod> loadAllPaymentMethodsSynchronously() {
    // The map is keyed by byte arrays, which compare by identity in Java, so a lookup must use the
    // very array stored as the key, which is also the one set as the method's id.
    HashMap<byte[], PaymentMethod> result = new HashMap<byte[], PaymentMethod>();
    PaymentMethod method;
    byte[] data;
    try {
      // Loads every payment method with no listener, then decodes each entry.
      HashMap<IFXIdent, Object> methods = _rm.loadAllInstancesSynchronously(17, USER_RESOURCE_ID, null);
      IFXIdent id;
      UserSyncer syncer = new UserSyncer();
      SyncInputStream syncStream = new SyncInputStream();
      for (Iterator<IFXIdent> it = methods.keySet().iterator(); it.hasNext();) {
        id = it.next();
        data = (byte[]) methods.get(id);
        if (data != null) {
          syncStream.setBuffer(data);
          method = syncer.loadUserPaymentMethod(syncStream);
          byte[] key = ((IFXIdentByteArray) id).getIdByteArray();
          method.setId(key);
          result.put(key, method);
        }
      }
      methods.clear();
    } catch (Exception ex) {
      Log.e("IFXShop", "Could not load paymentMethods: " + ex.getMessage(), ex);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public void storePaymentMethodSynchronously(byte[] paymentMethodId, PaymentMethod paymentMethod) {
    try {
      // Stores under the same byte-array key that the load methods use.
      _rm.storeInstanceSynchronously(17, USER_RESOURCE_ID, new IFXIdentByteArray(paymentMethodId), paymentMethod.dump());
    } catch (IFXException ex) {
      Log.e("IFXShop", "Could not store payment method: " + ex.getMessage(), ex);
    }
  }

  /**
   * {@inheritDoc}
   */  
  @Override
  public void deleteAllPaymentMethodsSynchronously() {
    // Removes every stored payment method.
    _rm.deleteResourceSynchronously(17, USER_RESOURCE_ID);
  }
  
  @Override
  public Department loadRootDepartment() {
    LSDepartment result = null;
    // The root department id comes from the shop record, so a missing shop ends with null before
    // any department is read.
    Shop shop = loadShop();
    if (shop == null) {
      Log.e("IFXShop", "Could not load shop");
      return null;
    }
    Integer rootDepartmentId = shop.getRootDepartmentId();
    if (rootDepartmentId != null) {
      try {
        // The language argument here is read from App.getSelectedShopId() on each call, not from
        // the cached value that getLanguage returns.
        byte[] data = (byte[]) _rm.loadInstanceSynchronously(5, App.getSelectedShopId(), new IFXIdent32(rootDepartmentId.intValue()), 0, 0, _syncedUserCryptKey);
        result = new DepartmentLoader().loadDepartment(new SyncInputStream(data));
        if (result == null) {
          Log.e("IFXShop", "Could not load root department");
        } else {
          result.setId(rootDepartmentId);
        }
      } catch (Exception e) {
        Log.e("IFXShop", "Could not load start departments: " + e.getMessage(), e);
      }
    } else {
      Log.e("IFXShop", "Root department id not set");
    }
    return result;
  }

  @Override
  public Shop loadShop() {
    Shop shop = null;
    try {
      // The shop is resource 1 at the fixed shop key; null data gives null, and only IFXException
      // is caught.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(1, getLanguage(), new IFXIdent32(SHOP_KEY), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        shop = new ShopLoader().readShop(new SyncInputStream(data));
      }
    } catch (IFXException e) {
      Log.e("IFXShop", e.getMessage(), e);
    }

    return shop;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public ShopSpecifierList loadShopSpecifierList() {
    ShopSpecifierList result = null;
    try {
      // The specifier list is resource 0 at the same fixed key and is decoded by the same loader
      // class as the shop.
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(0, getLanguage(), new IFXIdent32(SHOP_KEY), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new ShopLoader().readShopSpecifiers(new SyncInputStream(data));
      }
    } catch (IFXException e) {
      Log.e("IFXShop", e.getMessage(), e);
    }
    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadShopSpecifierList(ShopSpecifiersReceiver listener) {
    // Asynchronous form; the result reaches setShopSpecifiers or loadShopSpecifiersError.
    _rm.loadInstance(0, getLanguage(), new IFXIdent32(SHOP_KEY), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadStock(int stockId, StockReceiver listener) {
    // Resource 4; delivered through setStock or loadStockError.
    _rm.loadInstance(4, getLanguage(), new IFXIdent32(stockId), this, listener, 0, 0);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Stock loadStockSynchronously(int stockId) {
    Stock result = null;
    try {
      byte[] data = (byte[]) _rm.loadInstanceSynchronously(4, getLanguage(), new IFXIdent32(stockId), 0, 0, _syncedUserCryptKey);
      if (data != null) {
        result = new StockLoader().loadStocks(new SyncInputStream(data));
        // Sets the id from the argument.
        result.setId(stockId);
      }
    } catch (IFXException e) {
      Log.e("IFXShop", "Could not load stock: " + e.getMessage(), e);
    }

    return result;
  }
  
  /**
   * {@inheritDoc}
   */
  @Override
  public Stock[] loadStocksSynchronously(int[] stockIds) {
    // Slot i matches stockIds[i]; rows not found stay null.
    Stock[] result = new Stock[stockIds.length];

    try {
      IFXIdent[] ididents = new IFXIdent[stockIds.length];
      for (int i = 0; i < stockIds.length; i++) {
        ididents[i] = new IFXIdent32(stockIds[i]);
      }
      HashMap<IFXIdent, Object> data = _rm.loadBulkInstancesSynchronously(4, getLanguage(), ididents, null);
      byte[] row;
      StockLoader loader = new StockLoader();
      SyncInputStream syncStream = new SyncInputStream();
      for (int i = 0; i < ididents.length; i++) {
        row = (byte[])data.get(ididents[i]);
        if (row != null) {
          syncStream.setBuffer(row);
          result[i] = loader.loadStocks(syncStream);
        }
      }
      
      if (data != null) {
        data.clear();
      }
    }
    catch (IFXException e) {
      Log.e("IFXShop", "Could not load stock: " + e.getMessage(), e);
    }

    return result;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public User loadUser() {
    try {
      Class<?> userModelClass;
      // The concrete user class comes from a string resource. asSubclass throws if it is not an
      // IFXSerializable, and the catch below then returns null.
      userModelClass = ComponentUtil.getClass(App.getInstance().getApplicationContext(), R.string.classUserModel);
      byte[] data = (byte[]) _rm.loadSerializable(USER_KEY, null, userModelClass.asSubclass(com.pelmeria.android.ifxcore.IFXSerializable.class));
      // Needs a public no-argument constructor. With no stored data, a fresh empty user is
      // returned instead of null.
      LSUser user = (LSUser) userModelClass.newInstance();
      if (data != null) {
        user.deserialize(new SyncInputStream(data));
      }
      return user;
    } catch (Exception e) {
      Log.e("IFXShop", "Could not load user: " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void reset() {
    // Forces the next getLanguage call to read the selected shop id again, for example after the
    // shop changes.
    _language = -1;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceDeleted(int resourceId, IFXIdent ident, Object listener) {
    // Completion callbacks for deletes, stores and state checks are only logged; no receiver is
    // told.
    Log.e("IFXShop", "resource deleted: resourceId=" + resourceId + ", key=" + ident);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceDeleteFailed(int resourceId, IFXIdent ident, IFXError error, Object listener) {
    Log.e("IFXShop", "resource delete failed: resourceId=" + resourceId + ", key=" + ident + ", error=" + error);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadAllFailed(int resourceId, IFXError error, Object listener) {
    Log.e("IFXShop", "resource load all failed: resourceId=" + resourceId + ", error=" + error);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadedAll(int resourceId, HashMap<IFXIdent, Object> list, Object listener) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadCancelFailed(int resourceId, IFXIdent key, IFXError error, Object listener) {
    Log.e("IFXShop", "resource load cancel failed: resourceId=" + resourceId + ", key=" + key + ", error=" + error);
  }

  @Override
  public void resourceLoadCancelled(int resourceId, IFXIdent key, Object listener) {
    // Only documents support cancellation; the receiver gets the 32-bit document id from the key.
    if (resourceId == 20) {
      ((DocumentReceiver) listener).loadDocumentCancelled(((IFXIdent32) key).getId32());
    } else {
      Log.e("IFXShop", "load resource is not supported for resource id: " + resourceId);
    }
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  @Override
  public void resourceLoaded(int resourceId, IFXIdent ident, Object instance, boolean isFresh, Object listener) {
    // The listener is the receiver given to loadInstance, and it is cast to the type matching the
    // resource id. A receiver of the wrong type for that id causes a ClassCastException here.
    switch (resourceId) {
      case 22:
        ((SupplierReceiver) listener).setSupplier((Supplier) instance, isFresh);
        break;
      case 9:
        Image image = null;
        // the instance may already be a decoded image
        if (instance instanceof Image) {
          image = (Image) instance;
        } else {
          // otherwise decode the raw bytes
          image = new IconLoader().loadIcon((byte[]) instance);
        }
        // A null image is dropped without notifying the receiver; a non-null one is converted to
        // ARGB_8888 before delivery.
        if (image != null) {
          image.setBitmap(reconfigBitmap(image.getBitmap()));
          ((IconReceiver) listener).setIcon(image, isFresh);
        }
        break;
      case 10:
        image = null;
        // the instance may already be a decoded image
        if (instance instanceof Image) {
          image = (Image) instance;
        } else {
          // otherwise decode the raw bytes
          image = new IconLoader().loadIcon((byte[]) instance);
        }
        if (image != null) {
          image.setBitmap(reconfigBitmap(image.getBitmap()));
          ((ImageReceiver) listener).setImage(image, isFresh);
        }
        break;
      case 11:
        ((DepartmentDetailReceiver) listener).setDepartmentDetail((DepartmentDetail) instance, isFresh);
        break;
      case 4:
        ((StockReceiver) listener).setStock((Stock) instance, isFresh);
        break;
      case 8:
        ((ArticleDetailReceiver) listener).setArticleDetail((ArticleDetail) instance, isFresh);
        break;
      case 0:
        ((ShopSpecifiersReceiver) listener).setShopSpecifiers((ShopSpecifierList) instance, isFresh);
        break;
      case 20:
        ((DocumentReceiver) listener).setDocument((Document) instance, isFresh, ((IFXIdent32) ident).getId32());
        break;
      case 21:
        ((DocumentInfoReceiver) listener).setDocumentInfo((DocumentInfo) instance, isFresh, ((IFXIdent32) ident).getId32());
        break;
      case 2:
        ((ArticleReceiver) listener).setArticle((Article) instance, isFresh);
        break;
      case 3:
        ((PriceReceiver) listener).setPrice((Price) instance, isFresh);
        break;
      // resource 23 is delivered as a department as well
      case 23:
      // Resource 5 and resource 23 both reach the department receiver as a Department.
      case 5:
        ((DepartmentReceiver) listener).setDepartment((Department) instance, isFresh);
        break;
      default:
        // Ids with no case, such as 1, 7, 21 or 24, reach no receiver and are only logged.
        Log.e("IFXShop", "load resource is not supported for resource id: " + resourceId);
        break;
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadedBulk(int resourceId, HashMap<IFXIdent, Object> instanceList, List<IFXIdent> idents, HashMap<IFXIdent, IFXError> errors, Object listener) {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadProgress(int resourceId, IFXIdent ident, float percent, int totalSize, int loadedSize, Object listener) {
    // Only document loads report progress; percent, total and loaded sizes pass through unchanged.
    if (resourceId == 20) {
      ((DocumentReceiver) listener).setDocumentProgress(percent, totalSize, loadedSize, ((IFXIdent32) ident).getId32());
    } else {
      Log.e("IFXShop", "load progress is not supported for resource id: " + resourceId);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadFailed(int resourceId, IFXIdent ident, IFXError error, Object listener) {
    // Casts the listener to the receiver type for the resource id, as resourceLoaded does, and
    // passes the error together with the instance id.
    switch (resourceId) {
      case 9:
        ((IconReceiver) listener).loadIconError(error, getImageId(ident));
        break;
      case 10:
        ((ImageReceiver) listener).loadImageError(error, getImageId(ident));
        break;
      case 11:
        ((DepartmentDetailReceiver) listener).loadDepartmentDetailError(error, ((IFXIdent32) ident).getId32());
        break;
      // resource 23 is reported as a department as well
      case 23:
      case 5:
        ((DepartmentReceiver) listener).loadDepartmentError(error, ((IFXIdent32) ident).getId32());
        break;
      case 8:
        ((ArticleDetailReceiver) listener).loadArticleDetailError(error, ((IFXIdent32) ident).getId32());
        break;
      case 0:
        ((ShopSpecifiersReceiver) listener).loadShopSpecifiersError(error, ((IFXIdent32) ident).getId32());
        break;
      case 20:
        ((DocumentReceiver) listener).loadDocumentError(error, ((IFXIdent32) ident).getId32());
        break;
      case 2:
        ((ArticleReceiver) listener).loadArticleError(error, ((IFXIdent32) ident).getId32());
        break;
      case 3:
        ((PriceReceiver) listener).loadPriceError(error, ((IFXIdent32) ident).getId32());
        break;
      case 22:
        ((SupplierReceiver) listener).loadSupplierError(error, ((IFXIdent32) ident).getId32());
        break;
      case 4:
        ((StockReceiver) listener).loadStockError(error, ((IFXIdent32) ident).getId32());
        break;
      default:
        // Failures for unlisted ids, such as document info 21, are only logged, and their
        // receivers are not told.
        Log.e("IFXShop", "load failed is not supported for resource id: " + resourceId);
        break;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceStored(int resourceId, IFXIdent ident, Object listener) {
    Log.e("IFXShop", "resource stored: resourceId=" + resourceId + ", key=" + ident);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceStoreFailed(int resourceId, IFXIdent ident, IFXError error, Object listener) {
    Log.e("IFXShop", "resource store failed: resourceId=" + resourceId + ", key=" + ident + ", error=" + error);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadedState(int resourceId, IFXIdent ident, IFXResourceState state, Object listener) {
    Log.e("IFXShop", "resource state checked: resourceId=" + resourceId + ", key=" + ident + ", state=" + state);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resourceLoadStateFailed(int resourceId, IFXIdent ident, IFXError error, Object listener) {
    Log.e("IFXShop", "resource state check failed: resourceId=" + resourceId + ", key=" + ident + ", error=" + error);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean saveUser(User user) {
    try {
      // Returns true only when the store call does not throw; an IFXException gives false.
      _rm.storeSerializable(USER_KEY, null, user.dump());
      return true;
    } catch (IFXException e) {
      Log.e("IFXShop", "Could not save user: " + e.getMessage(), e);
      return false;
    }
  }

  /**
   * {@inheritDoc}
   */	
  @Override
  public void search(String queryString, SearchResultListener listener) {
    // Searches departments (5) and articles (2) under the selected shop id. This object is the
    // manager's listener and the caller's listener travels as user data.
    int[] resourceIds = {5, 2};
    _rm.search(queryString, App.getSelectedShopId(), resourceIds, SEARCH_LIMIT, this, listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void searchFinished(int status, Object userData) {
    // The user data is the SearchResultListener given to search; each search callback unwraps it
    // the same way.
    SearchResultListener listener = (SearchResultListener) userData;
    listener.searchFinished(status);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void searchResult(IFXSearchResult result, Object userData) {
    SearchResultListener listener = (SearchResultListener) userData;
    listener.searchResult(result);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void searchCompleteResult(IFXSearchResult result, Object userData) {
    SearchResultListener listener = (SearchResultListener) userData;
    listener.searchCompleteResult(result);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void startSync(IFXSyncListener listener, int domainType) {
    // The listener is stored before syncDomain runs, so relay callbacks made during the call find
    // it. The caller's listener is also handed straight to the manager.
    _syncListener = listener;
    try {
      // Requires a current user with a synced user. Any exception, including one while building
      // the dump, becomes syncFailed with error code 6 instead of propagating.
      _rm.syncDomain(_syncDomainName, domainType, listener, App.getCurrentUser().getSyncedUser().dump(), _syncedUserCryptKey);
    } catch (Exception e) {
      _syncListener.syncFailed(new IFXError(null, 6, null, null));
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void syncDataAvailable() {
    _syncListener.syncDataAvailable();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void syncFailed(IFXError e) {
    // The listener is cleared after the failure is relayed, so a later relay callback needs
    // another startSync.
    _syncListener.syncFailed(e);
    _syncListener = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void syncFinished() {
    // Clears the listener after the finish is relayed, ending this sync session.
    _syncListener.syncFinished();
    _syncListener = null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void willSync(int domains, int status) {
    _syncListener.willSync(domains, status);
  }

  @Override
  public ResourceAccessConfig getConfig() {
    return _config;
  }

  private int getLanguage() {
    // Resolved once and cached until reset.
    if (_language == -1) {
      // selected shop id service layer attribute is also used as the resource manager language id
      _language = App.getSelectedShopId();
    }
    return _language;
  }

  @Override
  public IFXSyncInfo getSyncInfo() {
    // Sync info for the shop side of the domain, read under the current language.
    return _rm.getSyncInfo(_syncDomainName, getLanguage());
  }
  
  @Override
  public IFXSyncInfo getUserSyncInfo() {
    int syncedUserLanguage = _config.getUserLanguage();
    // A user language of 0xFFFF (65535) yields null instead of a manager lookup.
    if (syncedUserLanguage != 0xFFFF) {
      return _rm.getSyncInfo(_syncDomainName, syncedUserLanguage);
    } else {
      return null;
    }
  }
  
  @Override
  public void setSyncProgress(float progress) {
    // Relays progress to the listener stored by startSync.
    _syncListener.setSyncProgress(progress);
  }

  /**
   * Returns the correct IFXIdent depending on the ident type configured for a given resource
   * 
   * @param attachmentId
   * @throws IllegalArgumentException if the ident type is not supported
   */
  private IFXIdent createImageIdent(int resourceId, int attachmentId, int iconSizeX, int iconSizeY) {
    IFXIdent iid = null;
    // The resource id must be below the table length, since a larger one throws
    // ArrayIndexOutOfBoundsException. A resource id missing from the config keeps type 0 and
    // reaches the default branch.
    int identType = _identTypeTable[resourceId];
    switch (identType) {
      case 1:
        iid = new IFXIdent32(attachmentId);
        break;
      case 2:
        // Type 2 encodes the id and size in a string: attachment 42 at 64x48 gives "42_x=64&y=48",
        // and a zero or negative size gives just "42_".
        StringBuilder builder = new StringBuilder();
        builder.append(attachmentId);
        builder.append("_");
        if(iconSizeX>0 && iconSizeY>0){
	        builder.append("x="); //$NON-NLS-1$
	        builder.append(iconSizeX);
	        builder.append("&"); //$NON-NLS-1$
	        builder.append("y="); //$NON-NLS-1$
	        builder.append(iconSizeY);
        }
        iid = new IFXIdent32WithArgs(builder.toString());
        break;
      default:
        throw new IllegalArgumentException("unsupported ident type: " + identType);
    }

    return iid;
  }

  /**
   * Inits the ident type table.
   * 
   * @param resources
   */
  private void initIdentTypeTable(List<IFXResource> resources) {
    // The table length is the highest resource id plus one: ids {0, 9, 24} give length 25, and the
    // unused slots stay 0.
    int size = 0;
    for (IFXResource resource : resources) {
      if (resource.getResourceId() > size) {
        size = resource.getResourceId();
      }
    }
    size++;

    _identTypeTable = new int[size];

    for (IFXResource resource : resources) {
      int keyType = resource.getKeyType();
      // If two resources share an id, the later entry's key type wins.
      _identTypeTable[resource.getResourceId()] = keyType;
    }
  }

  private int getImageId(IFXIdent ident) {
    int identValue = 0;
    // The inverse of createImageIdent: both key types yield the attachment number, so failure
    // callbacks can report it; any other type throws.
    switch (ident.getType()) {
      case 1:
        IFXIdent32 key2 = (IFXIdent32) ident;
        identValue = key2.getId32();
        break;
      case 2:
        IFXIdent32WithArgs key3 = (IFXIdent32WithArgs) ident;
        identValue = key3.getId32();
        break;
      default:
        throw new RuntimeException("unsupported ident type: " + ident.getType());
    }
    return identValue;
  }
	
  /**
   * Reconfigures the bitmap if the configuration of the input bitmap is different to ARGB8888.
   * @param bitmap the bitmap
   * @return the reconfigured bitmap or the original bitmap, if its configuration is ARGB8888.
   */
  private Bitmap reconfigBitmap(Bitmap bitmap) {
    // copy(..., false) returns a new immutable bitmap and leaves the original untouched; a null
    // bitmap passes through.
    if (bitmap != null && bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
      return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
    return bitmap;
  }

  @Override
  public void init() throws SyncException {
    // Delegates initialization to the manager; a SyncException reaches the caller.
    _rm.init();
  }

  @Override
  public void storeUserSyncInfo(long userLanguageId, int syncFlags, int entityId, int resourcesFileName) {
    // Passes the user sync settings through to the manager unchanged.
    _rm.storeUserSyncInfo(userLanguageId, syncFlags, entityId, resourcesFileName);
  }

  @Override
  public void initShopSpecifierWithZip(Context context) {
    try {
      // Extracts only configuration.dat from the bundled archive into the data directory;
      // loadShopSpecifierListFromFile reads it afterwards. An IOException is only logged.
      ZipUtil.extractZipEntry(context.getAssets().openFd("android-sync.zip"), App.getDataDirectory().getAbsolutePath(), "configuration.dat", context);
    }
    catch (IOException e) {
      Log.e("IFXShop", e.getMessage(), e);
    }
  }
  
  @Override
  public void loadShopSpecifierListFromFile(ShopSpecifiersReceiver listener) {
    RandomAccessFile buffer = null;
    try {
      // Reads the whole extracted file into one array sized to its length.
      buffer = FileUtil.readResoruceFile(App.getDataDirectory().getAbsolutePath() + File.separator + "configuration.dat");
      byte[] data = new byte[(int) buffer.length()];
      buffer.read(data);

      ShopSpecifierList result = new ShopLoader().readShopSpecifiers(new SyncInputStream(data));
      // Delivered through the same dispatch as an asynchronous load, with resource 0, no
      // identifier and isFresh false, so the receiver gets setShopSpecifiers.
      resourceLoaded(0, null, result, false, listener);
      
      // The file is deleted only after delivery, so this path works once per extraction; without a
      // new extraction, a later call ends in the failure path.
      new File(App.getDataDirectory().getAbsolutePath() + File.separator + "configuration.dat").delete();
    }
    catch (FileNotFoundException e) {
      // Both a missing file and other I/O failures reach loadShopSpecifiersError with a null error
      // and the shop key's id.
      resourceLoadFailed(0, new IFXIdent32(SHOP_KEY), null, listener);
    }
    catch (IOException e) {
      resourceLoadFailed(0, new IFXIdent32(SHOP_KEY), null, listener);
    }
    finally {
      // Closes the file on every path; a close failure is ignored.
      if (buffer != null) {
        try {
          buffer.close();
        } catch (IOException ignored) {
        }
      }
    }
  }
  
  @Override
  public void initSyncDataWithZip(Context context, ProgressListener listener) {
    try {
      // Extracts the whole bundled archive into the data directory, reporting progress to the
      // listener; an IOException is only logged.
      ZipUtil.extractZip(context.getAssets().openFd("android-sync.zip"), App.getDataDirectory().getAbsolutePath(), listener, context);
    }
    catch (IOException e) {
      Log.e("IFXShop", e.getMessage(), e);
    }
  }

  @Override
  public void initShopSpecifierWithZip(Context context, ProgressListener listener) {
  }
}
