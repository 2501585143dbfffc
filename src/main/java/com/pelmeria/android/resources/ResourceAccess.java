package com.pelmeria.android.resources;

import android.content.Context;

import com.pelmeria.android.ifxcore.IFXResourceState;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.ifxcore.ProgressListener;
import com.pelmeria.android.model.User;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.sync.exceptions.SyncException;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Resource access interface.
 */
public interface ResourceAccess {

	/**
	 * Methods named Synchronously return their result directly, while the other loaders take a
	 * receiver or listener and return nothing. Only init declares a checked exception.
	 */
	public abstract void init() throws SyncException;

	/**
	 * Deletes all resources for an unauthenticated user, that is all
	 * pre-authenticated but none-synced resources.
	 */
	public abstract void deleteDomainResources();

	/**
	 * Deletes all resources for an authenticated user.
	 */
	public abstract void deleteSyncedUserResources();

	/**
	 * Saves user information.
	 * 
	 * @param user
	 * @return true if user information is up to date and should not be sent to
	 *         RZ.
	 */
	public abstract boolean saveUser(User user);

	/**
	 * Loads user object.
	 * 
	 * @return User
	 */
	public abstract User loadUser();

	/**
	 * Loads sync information.
	 * 
	 * @return SyncInfo
	 */
	public abstract IFXSyncInfo getSyncInfo();

	/**
	 * Loads shop object.
	 * 
	 * @return Shop
	 */
	public abstract Shop loadShop();

	/**
	 * Loads root department of article tree.
	 * 
	 * @return Department
	 */
	public abstract Department loadRootDepartment();

	/**
	 * Loads article.
	 * 
	 * @param articleId
	 *            id for the article.
	 */
	public abstract void loadArticle(int articleId, ArticleReceiver receiver);

	/**
	 * 
	 * @param articleId
	 *            ArticleId.
	 * @return Article
	 */
	public abstract Article loadArticleSynchronously(int articleId);

	/**
	 * 
	 * @param articleIds
	 *            ArticleIds.
	 * @return Article[]
	 */
	public abstract Article[] loadArticlesSynchronously(int[] articleIds);

	/**
	 * Loads article detail information.
	 * 
	 * @param articleId
	 *            id for the article.
	 */
	public abstract void loadArticleDetail(int articleId,
			ArticleDetailReceiver receiver);

	/**
	 * Loads department.
	 * 
	 * @param departmentId
	 *            id for the department.
	 */
	public abstract void loadDepartment(int departmentId,
			DepartmentReceiver receiver);

	/**
	 * 
	 * @param departmentIds
	 *            DepartmentIds.
	 * @return Department[]
	 */
	public abstract Department[] loadDepartmentsSynchronously(
			int[] departmentIds);

	/**
	 * 
	 * @param departmentId
	 *            DepartmentId.
	 * @return Department
	 */
	public abstract Department loadDepartmentSynchronously(int departmentId);

	/**
	 * Loads department detail information.
	 * 
	 * @param departmentId
	 *            id for the department.
	 */
	public abstract void loadDepartmentDetail(int departmentId,
			DepartmentDetailReceiver receiver);

	/**
	 * Loads icon.
	 * 
	 * @param iconId
	 *            id for the icon.
	 */
	public abstract void loadIcon(int iconId, IconReceiver receiver,
			int maxWidth, int maxHeight);

	/**
	 * Loads image resource.
	 * 
	 * @param imageId
	 *            id for image.
	 */
	public abstract void loadImage(int imageId, ImageReceiver receiver,
			int maxWidth, int maxHeight);

	/**
	 * Loads icon.
	 * 
	 * @param iconId
	 *            id for the icon.
	 * @return Image
	 */
	public abstract Image loadIconSynchronously(int iconId, int maxWidth,
			int maxHeight);

	/**
	 * Loads image resource.
	 * 
	 * @param imageId
	 *            id for image.
	 * @return Image
	 */
	public abstract Image loadImageSynchronously(int imageId, int maxWidth,
			int maxHeight);

	/**
	 * Loads price.
	 * 
	 * @param priceId
	 *            id for price.
	 */
	public abstract void loadPrice(int priceId, PriceReceiver receiver);

	/**
	 * 
	 * @param priceId
	 *            PriceId.
	 * @return Price
	 */
	public abstract Price loadPriceSynchronously(int priceId);

	/**
	 * 
	 * @param priceIds
	 *            PriceIds.
	 * @return Price[]
	 */
	public abstract Price[] loadPricesSynchronously(int[] priceIds);

	/**
	 * Loads stock.
	 * 
	 * @param stockId
	 *            id for stock.
	 */
	public abstract void loadStock(int stockId, StockReceiver receiver);

	/**
	 * Synchronous counterpart of loadStock; it returns the Stock instead of taking a
	 * StockReceiver.
	 */
	public abstract Stock loadStockSynchronously(int stockId);

	/**
	 * 
	 * @param stockIds
	 *            StockIds.
	 * @return Stock[]
	 */
	public abstract Stock[] loadStocksSynchronously(int[] stockIds);

	/**
	 * 
	 * @param dataKey
	 *            The data key of the external data.
	 */
	public abstract Data loadExternalDataSynchronously(String dataKey);

	/**
	 * Initiates search.
	 * 
	 * @param query
	 *            search query
	 */
	public abstract void search(String query, SearchResultListener listener);

	/**
	 * Initiates synchronization.
	 * 
	 * @param listener
	 *            Listener that will receive sync events
	 * @param syncType
	 *            the type of sync
	 */
	public abstract void startSync(IFXSyncListener listener, int syncType);

	/**
	 * Cancels synchronization.
	 * 
	 * @return bool
	 */
	public abstract boolean cancelSync();

	/**
	 * Reset synchronization.
	 * 
	 */
	public abstract void reset();

	/**
	 * Returns the user sync information.
	 */
	public abstract IFXSyncInfo getUserSyncInfo();

	/**
	 * Stores a payment method.
	 */
	public abstract void storePaymentMethodSynchronously(byte[] cardId, PaymentMethod card);

	/**
	 * The map is keyed by byte[], and arrays use identity for equals and hashCode. A get with a
	 * fresh array of equal content therefore finds nothing; look entries up by iterating and
	 * comparing with Arrays.equals.
	 */
	public abstract HashMap<byte[], PaymentMethod> loadAllPaymentMethodsSynchronously();

	public abstract PaymentMethod loadPaymentMethodSynchronously(byte[] cardId);

	/**
	 * Interface methods are implicitly public and abstract, so leaving out abstract here changes
	 * nothing.
	 */
	public void deleteAllPaymentMethodsSynchronously();

	/**
	 * Saves user resource to DB.
	 * 
	 * @param syncedUser
	 */
	public void storeSyncedUserSynchronously(SyncedUser syncedUser);

	/**
	 * Loads user resource from DB.
	 */
	public SyncedUser loadSyncedUserSynchronously();

	/**
	 * Deletes user resource from DB.
	 */
	public void deleteSyncedUserSynchronously();

	/**
	 * Addresses, lists, orders and payment methods are keyed by byte[] ids, while stores,
	 * documents and document infos use int keys.
	 */
	public abstract void storeAddressSynchronously(byte[] addressId,
			Address address);

	public abstract void deleteAllAddressesSynchronously();

	public abstract Address loadAddressSynchronously(byte[] addressId);

	public abstract ArrayList<Address> loadAllAddressesSynchronously();

	public abstract void storeListSynchronously(byte[] listId, ShoppingList list);

	public abstract ShoppingList loadListSynchronously(byte[] listId);

	public abstract ArrayList<ShoppingList> loadAllListsSynchronously();

	public abstract void deleteListSynchronously(byte[] listId);

	public abstract void deleteAllListsSynchronously();

	public abstract ShopSpecifierList loadShopSpecifierList();

	public abstract void storeOrderSynchronously(byte[] orderId, Order order);

	public abstract Order loadOrderSynchronously(byte[] orderId);

	public abstract ArrayList<Order> loadAllOrdersSynchronously();

	public abstract void deleteOrderSynchronously(byte[] orderId);

	public abstract void deleteAllOrdersSynchronously();

	public abstract Information loadInformationSynchronously(int informationId);

	/**
	 * Receives stores.
	 */
	public abstract ArrayList<PhysicalStore> loadAllStoresSynchronously();

	/**
	 * Loads the PhysicalStore information using the key.
	 * 
	 * @param key
	 *            key is id in DB
	 */
	public abstract PhysicalStore loadStoreSynchronously(int key);

	/**
	 * Loads supplier information using the key.
	 * 
	 * @param supplierId
	 *            the supplier id
	 */
	public abstract void loadSupplier(int supplierId,
			SupplierReceiver receiver);

	/**
	 * Receives suppliers.
	 */
	public abstract ArrayList<Supplier> loadAllSuppliersSynchronously();

	public abstract void storeDocumentInfoSynchronously(int key,
			DocumentInfo syncedAddress);

	public abstract DocumentInfo loadDocumentInfoSynchronously(int key);

	public abstract ArrayList<DocumentInfo> loadAllDocumentInfosSynchronously();

	public abstract void deleteDocumentInfoSynchronously(int key);

	public abstract void deleteAllDocumentInfosSynchronously();

	public abstract void loadDocument(int id, DocumentReceiver receiver);

	public abstract void loadDocumentInfo(int id, DocumentInfoReceiver receiver);

	/**
	 * Takes the same id and receiver pair as loadDocument, so a caller must keep both to cancel
	 * that load.
	 */
	public abstract void cancelLoadDocument(int id, DocumentReceiver receiver);

	/**
	 * 
	 * @param resourceId
	 *            Synced resource id.
	 */
	public abstract IFXResourceState loadDocumentStateSynchronously(
			int resourceId);

	/**
	 * 
	 * @param resourceId
	 *            Synced resource id.
	 */
	public abstract IFXResourceState loadDocumentInfoStateSynchronously(
			int resourceId);

	/**
	 * 
	 * @param resourceId
	 *            Synced resource id.
	 */
	public abstract void deleteDocumentSynchronously(int resourceId);

	/**
	 * Clears all documents, whereas deleteDocumentSynchronously removes one resource id.
	 */
	public abstract void deleteAllDocumentsSynchronously();

	/**
	 * Set the shop specifier with values from the initialization file.
	 * 
	 * @param context
	 *            runtime context.
	 */
	public abstract void initShopSpecifierWithZip(Context context);

	/**
	 * Imports the sync data zip into the DB.
	 * 
	 * @param context
	 */
	public abstract void initSyncDataWithZip(Context context,
			ProgressListener progressListener);

	/**
	 * Same as {@link #initShopSpecifierWithZip(Context)}.
	 * 
	 * @param context
	 *            runtime context.
	 * @param progressListener
	 *            used for notifications on load progress.
	 */
	public abstract void initShopSpecifierWithZip(Context context,
			ProgressListener progressListener);

	/**
	 * Loads the shop specifier list.
	 * 
	 * @param listener
	 *            that gets the response as specifier array list as callback.
	 */
	public abstract void loadShopSpecifierListFromFile(
			ShopSpecifiersReceiver listener);

	/**
	 * Loads the shop specifier list.
	 * 
	 * @param receiver
	 */
	public abstract void loadShopSpecifierList(ShopSpecifiersReceiver receiver);

	/**
	 * Obtaining the ResourceFactory instance.
	 */
	public abstract ResourceFactory getResourceFactory();

	public abstract ResourceAccessConfig getConfig();

	/**
	 * Takes the user sync state as a long and three int settings; useAnonymousUser is an int, not
	 * a boolean.
	 */
	public abstract void storeUserSyncInfo(long state, int nextUserSyncHour,
			int typeOfUserSync, int useAnonymousUser);

	public abstract void checkMemory();

	/**
	 * Takes the same Context as the zip-import methods initSyncDataWithZip and
	 * initShopSpecifierWithZip.
	 */
	public abstract boolean isSyncZipAvailable(Context context);
}
