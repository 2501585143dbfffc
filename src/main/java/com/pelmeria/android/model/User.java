package com.pelmeria.android.model;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.IFXReader;
import com.pelmeria.android.ifxcore.IFXSerializable;
import com.pelmeria.android.ifxcore.IFXWriter;
import com.pelmeria.android.resources.Address;
import com.pelmeria.android.resources.Building;
import com.pelmeria.android.resources.Consignment;
import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.resources.PostalAddress;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.resources.Shop;
import com.pelmeria.android.resources.Suggestion;
import com.pelmeria.android.resources.SyncedUser;
import com.pelmeria.android.resources.lists.Basket;
import com.pelmeria.android.resources.lists.Order;
import com.pelmeria.android.resources.lists.ShoppingList;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.resources.shop.Currency;
import com.pelmeria.android.resources.shop.Warehouse;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.ifxshop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Contains different settings of the current User.
 * 
 * It not only stores the user data as e.g. the <code>Address</code>es, <code>ShoppingList</code>s, etc.
 * but also some other settings concerning the application state (e.g. the selected delivery address ID of the user).
 * 
 *
 */
public class User implements IFXSerializable
{
	private static final boolean LOG_DEBUG      = false;
	
	
	private static final String VERSION = "3.0";
	
	public static final int USER_ACCOUNT_TYPE_PRIVATE = 0;
	public static final int USER_ACCOUNT_TYPE_COMPANY = 1;

	protected String _username, _password, _language;
	
	private boolean _rememberPassword;
	protected int _accountType;
	protected byte[] _selectedDeliveryAddressId;
	protected byte[] _selectedPaymentMethodId;

	protected byte[] _warehouseId;
	protected int _warehouseIndex = -1;
	
	/** <code>DeliveryMethod</code>s index */
	protected int _selectedDeliveryMethodIndex;
	
	protected int _shopSpecifierHash;
	
	protected int _selectedShopId = App.AUTOSENSE_SHOPID;
	
	protected ArrayList<Order>    _orders;
	protected ArrayList<Address>  _addresses;
	protected ArrayList<ShoppingList> _shoppingLists;
	protected ArrayList<ShoppingList> _lists;
	/** This states the user has modified his <code>PendingOrder</code> last time. */
	protected boolean             _isPendingOrderEditing;

	protected Currency   _currency;
	private Object _dummyObject;

	protected SyncedUser _syncedUser;
	
	protected PhysicalStore _store;
	
	private static boolean _isAnonymous;

	private WeakHashMap<UserLogoutListener, Object> _userLogoutListener =
		new WeakHashMap<UserLogoutListener, Object>();
	
	private String cumulusScannCode; 
	private ArrayList<CumulusCredit> cumulusCredits = new ArrayList<CumulusCredit>();
	
	/** Used to retain the user's basket update listeners when the synced user is reset. */ 
	private Basket _oldBasket;
	
	/**
	 * Inits the instance after a call to the default constructur.
	 */
	public void init()
	{
		_syncedUser = createNewSyncedUser();
	}

	
	public int getSelectedShopId()
	{
		return _selectedShopId;
	}

	
	public void setSelectedShopId(int shopId)
	{
		_selectedShopId = shopId;
	}
	
	/**
	 * Returns true if the user is logged in, false otherwise.
	 * @return
	 */
	public boolean isLoggedIn() 
	{
		App app = App.getInstance();
		
		// When the shared-preferences flag is set, a username alone counts as logged in. Otherwise
		// both username and password must be non-null.
		if(Boolean.valueOf(app.getSharedPreferences("Migros", 0).getBoolean("isMigros", false)) && _username != null )
		{
			return true;
		}
		
		return (_username != null && _password != null); 
	}
	
	/**
	 * Returns if the password should be stored and restored transparently.
	 * @return
	 */
	public boolean isRememberPassword()
	{
		return _rememberPassword;
	}
	
	
	/**
	 * @return the username
	 */
	public String getUsername() {
		return _username;
	}


	/**
	 * @return the password
	 */
	public String getPassword() {
		return _password;
	}


	/**
	 * @return the session ID
	 */
	public byte[] getSessionId() 
	{
		return getSyncedUser().getSessionId();
	}
	
	
	/**
	 * @return the language
	 */
	public String getLanguage() {
		return _language;
	}


	/**
	 * @return the accountType
	 */
	public int getAccountType() {
		return _accountType;
	}

	
	/**
	 * Returns the ID of the address to be used as delivery address when the delivery address is not explicitly specified.
	 * @return may be null
	 */
	public byte[] getSelectedDeliveryAddressId() 
	{
		return _selectedDeliveryAddressId;
	}
	
	
	public int getSelectedDeliveryMethodIndex()
	{
		return _selectedDeliveryMethodIndex;
	}


	/**
	 * @return the lists
	 */
	public ArrayList<ShoppingList> getLists() 
	{
		// The ShoppingLists are loaded lazily. 
		if (_shoppingLists==null)
			_shoppingLists = App.getResourceAccess().loadAllListsSynchronously();  
		
		// A null field means "not loaded". reset() and resetListsAndOrders() set it to null again,
		// which forces a reload on the next call.
		return _shoppingLists;
	}

	public void setLists(ArrayList<ShoppingList> triggerList) {
		_shoppingLists = triggerList;
	}

	/**
	 * Returns the <code>PaymentMethod</code>s associated with this user.
	 * @return
	 */
	public HashMap<byte[], PaymentMethod> getPaymentMethods() {
		
		// Loaded from storage on every call; nothing is cached. The keys are byte arrays, which
		// HashMap compares by identity, so a lookup with an equal but different array finds
		// nothing.
		return App.getResourceAccess().loadAllPaymentMethodsSynchronously();
	}

	

	/**
	 * Returns the orders.
	 * @return
	 */
	public ArrayList<Order> getOrders() 
	{
		if (_orders==null)
			_orders = App.getResourceAccess().loadAllOrdersSynchronously();
		
		return _orders;
	}

	public void setOrders(ArrayList<Order> triggerOrder) {

		_orders = triggerOrder;	

	}


	/**
	 * @return the addresses
	 */
	public ArrayList<Address> getAddresses() {
		if (_addresses==null)
			_addresses = App.getResourceAccess().loadAllAddressesSynchronously();
		
		return _addresses;
	}
	
	
	/**
	 * Returns the list of consignments.
	 * 
	 * @return possibly empty list
	 */
	public List<Consignment> getConsignments()
	{
		// Arrays.asList returns a fixed-size view. add or remove on it throws
		// UnsupportedOperationException.
		return Arrays.asList(getSyncedUser().getConsignments());
	}
	
	
	/**
	 * Returns the buildings the user has restricted himself to.
	 * @return possibly empty list
	 */
	public List<Building> getBuildings()
	{
		return Arrays.asList(getSyncedUser().getBuildings());
	}
	

	public void setRememberPassword( boolean rememberPassword )
	{
		_rememberPassword = rememberPassword;
	}

	
	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		// A non-null username clears the global anonymous state. Setting null leaves it as it is;
		// only logout sets it.
		if (username != null)
			_isAnonymous = false;
		_username = username;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		_password = password;
	}

	
	/**
	 * Sets the session ID.
	 * @param sessionId the session ID, may be null 
	 */
	public void setSessionId( byte[] sessionId )
	{
		getSyncedUser().setSessionId(sessionId);
	}
	
	
	/**
	 * @param language the language to set
	 */
	public void setLanguage(String language) {
		_language = language;
	}

	/**
	 * @param accountType the accountType to set
	 */
	public void setAccountType(int accountType) {
		_accountType = accountType;
	}

	/**
	 * @param selectedDeliveryAddressId the selectedDeliveryAddressId to set
	 */
	public void setSelectedDeliveryAddressId(byte[] selectedDeliveryAddressId) {
		_selectedDeliveryAddressId = selectedDeliveryAddressId;
	}
	
	
	/**
	 * Sets the delivery method index.
	 * @param selectedDeliveryMethodIndex the selectedDeliveryMethodIndex to set
	 */
	public void setSelectedDeliveryMethodIndex( int selectedDeliveryMethodIndex )
	{
		_selectedDeliveryMethodIndex = selectedDeliveryMethodIndex;
	}

	/**
	 * @param id
	 */
	public void setSelectedPaymentMethodId(byte[] id) {
		
		_selectedPaymentMethodId = id;
	}
	
	
	/**
	 * @return
	 */
	public byte[] getSelectedPaymentMethodId() {
		
		return _selectedPaymentMethodId;
	}

	

	/**
	 * Sets the specifier hash of the currently seleced leaf category.
	 * @param hash the hash
	 */
	public void setShopSpecifierHash(int hash)
	{
		_shopSpecifierHash = hash;
	}

	/**
	 * Returns the specifier hash of the currently seleced leaf category, or 0 if no hash is set.
	 * @return
	 */
	public int getShopSpecifierHash()
	{
		return _shopSpecifierHash;
	}
	
	/**
	 * Returns the currency that is used for this user. 
	 * @return the currency, or null
	 */
	public Currency getCurrency()
	{
		// The currency is cached. resetWarehouse() does not clear it; only reset() or
		// setCurrency() does.
		if (_currency == null)
		{
			// Lookup the respective shop to load the currency data:
			Shop shop = App.getShop();
			if (shop != null)
			{
				Currency[] currencies = shop.getCurrencies();
				int warehouseIndex = getWarehouseIndex();
				
				// Sanity check
				if (currencies != null && currencies.length > 0)
				{
					// For example, with 2 currencies and warehouse index 3, the index is out of
					// range and currencies[0] is used. With no shop or no currencies the result
					// stays null and is looked up again next time.
					if (warehouseIndex >= 0 && warehouseIndex < currencies.length)
					{
						_currency = currencies[warehouseIndex];
					}
					else
					{
						_currency = currencies[0];
					}
				}
			}
		}
		
		return _currency;
	}

	
	/**
	 * Initializes the user instance by reading from the given input stream.
	 * @param is
	 */
	public void deserialize( SyncInputStream is )
	{
		//first read the version
		String version = is.readString(FieldLength.ONE, false);
		
		// Any first string other than "3.0" takes the old-format branch. That branch reads only
		// the username and password, leaves every other field at its current value, and calls
		// save() so the user is stored again. VERSION must therefore stay the first field that
		// dump() and serialize() write.
		if(version.equals(VERSION))
		{
	    	// The read order and the nullable flags here must match dump() field for field.
	    	// Adding, removing or reordering a field in only one of them shifts every later read.
	    	_username = is.readString(FieldLength.ONE, true);
			_password = is.readString(FieldLength.ONE, true);
			_rememberPassword = is.readBoolean();
			_language = is.readString(FieldLength.ONE, false);
			_selectedShopId = is.readInt();
			_accountType = is.readInt();
			_selectedDeliveryAddressId = is.readBlob(true);
			_selectedPaymentMethodId = is.readBlob(true);
			_selectedDeliveryMethodIndex = is.readInt();
			_shopSpecifierHash = is.readInt();
		} 
		else
		{
			//it´s the old format: we already read the version which happens to be the username
			//in the old version 
	    	_username = version;
			_password = is.readString(FieldLength.ONE, true);
			// A synced user is created first so that save() also stores it; save() skips the
			// synced user when it is null.
			if (_syncedUser == null) {
				_syncedUser = createNewSyncedUser();
			}
			save();
		}
	}
	
	@Override
	public void deserialize(IFXReader is) throws IOException
	{
		String version = is.readString(false);
		
		if(version.equals(VERSION))
		{
	    	// The read order and flags must match serialize() exactly. This is a separate format
	    	// from the SyncInputStream one, but it carries the same fields in the same order.
	    	_username 			= is.readString(true);
			_password 			= is.readString(true);
			_rememberPassword 	= is.readBoolean();
			_language 			= is.readString(false);
			_selectedShopId 	= is.readInt();
			_accountType 		= is.readInt();
			_selectedDeliveryAddressId 	= is.readByteArray((short) 0, true);
			_selectedPaymentMethodId 	= is.readByteArray((short) 0, true);
			_selectedDeliveryMethodIndex = is.readInt();
			_shopSpecifierHash = is.readInt();
		} 
		else
		{
			//it´s the old format: we already read the version which happens to be the username
			//in the old version 
	    	_username = version;
			_password = is.readString(true);
			if (_syncedUser == null) {
				_syncedUser = createNewSyncedUser();
			}
			save();
		}
	}
	

	@Override
	public void serialize(IFXWriter os) throws IOException {
		
		//Always remain at the start with writing the version otherwise
		//it could happen that deserialize is not recognizing the old 
		//version and might cause Problems
		os.writeString(VERSION, false);
		os.writeString(_username, true);
		os.writeString(_password, true);
		os.writeBoolean(_rememberPassword);
		// Language is written as non-nullable, so a null language is stored as "" and comes back
		// as an empty string, not null.
		os.writeString(_language != null ? _language : "", false);
		os.writeInt(_selectedShopId);
		os.writeInt(_accountType);
		os.writeByteArray(_selectedDeliveryAddressId,(short) 0, true );
		os.writeByteArray(_selectedPaymentMethodId, (short) 0, true);
		os.writeInt(_selectedDeliveryMethodIndex);
		os.writeInt(_shopSpecifierHash);
	}

	
	/**
	 * Save the user to the Shops Database.
	 */
	public synchronized void save()
	{
		ResourceAccess ra = App.getResourceAccess();
		ra.saveUser(this);
		// The synced user is stored only when it exists; the User itself is always saved.
		if (_syncedUser != null)
			ra.storeSyncedUserSynchronously(_syncedUser);
	}

	
	/**
	 * Logs out the user.
	 * The database backend is updated accordingly, the change is not propagated over the network to the server.
	 * 
	 * @param clearData If true, all user specific data (items, delivery addresses, payment methods, etc.) is removed
	 */
	public void logout(boolean clearData)
	{
		// The account type and credentials are cleared even when clearData is false. In that case
		// the stored lists, orders and addresses remain.
		_accountType = USER_ACCOUNT_TYPE_PRIVATE;
		_username = null;
		_password = null;
		if (_syncedUser != null)
		{
			_syncedUser.setSessionId(null);
		}
		_rememberPassword = false;

		if (clearData)
		{
			// The basket must be captured before reset(), which nulls _syncedUser. Its update
			// listeners are then moved to the new basket below.
			if (_syncedUser != null)
				_oldBasket = _syncedUser.getBasket();
			
			reset();
			
			_selectedDeliveryAddressId = null;
			_selectedPaymentMethodId = null;
			_selectedDeliveryMethodIndex = 0;
			
			ResourceAccess resourceAccess = App.getResourceAccess();
			
			// Delete the prior user's data, so that the next user does not see it.
			if (resourceAccess.getConfig().isUserBidiSyncEnabled())
			{
				resourceAccess.deleteSyncedUserResources();
			}
			else
			{
				resourceAccess.deleteAllAddressesSynchronously();				
				resourceAccess.deleteAllListsSynchronously();
				resourceAccess.deleteAllOrdersSynchronously();
				resourceAccess.deleteAllPaymentMethodsSynchronously();

				resourceAccess.deleteSyncedUserSynchronously();
			}
			
			// Again create an empty synced user
			_syncedUser = createNewSyncedUser();
			
			// After creating a new synced user, we must also transfer the basket update listeners.
			Basket newBasket = _syncedUser.getBasket();
			// The listeners move only after the new synced user exists.
			// restoreBasketUpdateListeners then clears _oldBasket, so the move happens once.
			restoreBasketUpdateListeners(newBasket);
		}
		
		// Set on every logout, whether or not data is cleared. The field is static, so every User
		// instance sees the change.
		_isAnonymous = true;
		
		// The save happens after the new empty synced user is in place, so the stored state is the
		// cleared one. Listeners are notified only after the save.
		save();
		notifyUserLogoutListeners();
		if (_syncedUser != null)
			_syncedUser.getBasket().updateValue();
		
		// CUMULUS
		cumulusCredits.clear();
	}
	
	
	/**
	 * Returns the <code>SyncedUser</code> instance.
	 * May return a new instance if there is no instance associated with the currently logged-in user authentification.
	 * 
	 * @return the synced user, no null
	 */
	public SyncedUser getSyncedUser()
	{
		// Set when the synced user has been loaded or created here.
		boolean basketUpdated = false;
		SyncedUser syncedUser;
		
		// Load the user's synced data from storage when necessary
		synchronized (this)
		{
			if (_syncedUser == null)
			{
				// Only one thread loads or creates the synced user, because this check runs under
				// the lock. A stored user is preferred; a fresh instance is made only when storage
				// has none.
				_syncedUser = App.getResourceAccess().loadSyncedUserSynchronously();
				if (_syncedUser == null)
				{
					_syncedUser = createNewSyncedUser();
				}
				else
				{
					// Only a loaded basket is adjusted to quantity steps; a newly created one is
					// left as it is.
					_syncedUser.getBasket().adjustToQuantityStep();
				}
				
				// When the stored user is loaded, restore the basket update listeners.
				restoreBasketUpdateListeners(_syncedUser.getBasket());
				basketUpdated = true;
			}
			syncedUser = _syncedUser;
		}
		
		// If new SyncedUser is created or loaded, we must update the Basket value.
		if (basketUpdated)
		{
			// Runs after the lock is released, and only in the call that loaded or created the
			// synced user. Later calls skip the value update.
			syncedUser.getBasket().updateValue();
		}
		
		return syncedUser; 
	}
	
	
	/**
	 * Returns the suggestions of the synced user.
	 * @return
	 */
	public Suggestion[] getSuggestions()
	{
		return getSyncedUser().getSuggestions();
	}
	
	
	/**
	 * Returns the IDs of the articles that are marked as user´s favorite.
	 * @return the IDs of the articles marked as favorites
	 */
	public int[] getFavoriteArticleIds()
	{
		return getSyncedUser().getFavoriteArticleIds();
	}
	
	/**
	 * Returns true if the user has to accept the terms and conditions.
	 * @return
	 */
	public boolean mustAcceptTerms()
	{
		return getSyncedUser().mustAcceptTerms();
	}
	
	/**
	 * Name for the User
	 * @return the name
	 */
	public String getName() {
		
		return getSyncedUser().getName();
	}
	
	/**
	 * Returns the Basket instance which contains all unordered items of the user.
	 * @return the basket
	 */
	public Basket getBasket()
	{
		return getSyncedUser().getBasket();
	}
	
	/**
	 * Sets the state whether or not the user has to accept the terms and conditions.
	 * @param mustAcceptTerms the new state
	 */
	public void setMustAcceptTerms( boolean mustAcceptTerms )
	{
		getSyncedUser().setMustAcceptTerms(mustAcceptTerms);
	}


	public boolean isPendingOrderEditing()
	{
		return _isPendingOrderEditing;
	}


	public void setPendingOrderEditing( boolean pendingOrderEditing )
	{
		_isPendingOrderEditing = pendingOrderEditing;
	}


	/**
	 * Returns the warehouse index.
	 * @return the warehouse index, or 0 if no matching warehouse has been found.
	 */
	public int getWarehouseIndex()
	{
		// -1 marks "not yet resolved". Any other value is returned as cached until
		// resetWarehouse() runs.
		if (_warehouseIndex == -1)
		{
			_warehouseIndex = 0;
			byte[] warehouseId = getWarehouseId();
			
			if (warehouseId != null)
			{
				Shop shop = App.getShop();
				if (shop != null)
				{
					Warehouse[] warehouses = shop.getWarehouses();
					
					// For example, with warehouse ids [A, B, C] and a resolved id equal to B, the
					// index becomes 1. With no match it stays 0.
					for (int i = 0; i < warehouses.length; i++)
					{
						if (IdUtil.isIdEqual(warehouses[i].getId(), warehouseId))
						{
							_warehouseIndex = i;
							break;
						}
					}
				}
			}
		}
		
		return _warehouseIndex;
	}
	

	/**
	 * @return
	 */
	public byte[] getWarehouseId() 
	{
		// Resolution order: cached id, then the selected store's warehouse, then the default
		// delivery address's warehouse, then the synced user's default warehouse, and finally the
		// shop's first warehouse. An earlier source always wins.
		byte[] warehouseId = _warehouseId; 
		PhysicalStore store = getStore(); 
				
		// First: see if a PhysicalStore has been selected
		if (warehouseId == null && store != null)
			warehouseId = store.getWarehouseId();
		
		// Second: See if the default delivery address corresponds to an address with a selected warehouse
		if (warehouseId == null)
			warehouseId = getDefaultDeliveryAddressWarehouseId(); 
		
		// Third: See if the user as selected a warehouse
		if (warehouseId == null)
		{
			warehouseId = getSyncedUser().getDefaultWarehouseId();
		}
		
		// Sanity check:
		if (warehouseId == null)
		{
			// Fourth: use the first warehouse as default
			Shop shop = App.getShop();
			if (shop != null)
			{
				Warehouse[] warehouses = shop.getWarehouses();
				if (warehouses != null && warehouses.length > 0)
				{
					warehouseId = warehouses[0].getId();
				}
			}
		}
		
		// Store in cache:
		_warehouseId = warehouseId;
		
		// The result is cached in _warehouseId. If no shop or warehouse exists the cache stays
		// null, and the whole chain runs again on the next call.
		return warehouseId; 
	}

	
	/**
	 * Returns the warehouse ID associated with the selected delivery address.
	 * 
	 * @return may be null
	 */
	public byte[] getSelectedDeliveryAddressWarehouseId()
	{
		byte[] result = null;
		
		byte[] identifier = getSelectedDeliveryAddressId();
		if (identifier != null)
		{
			Address address = App.getResourceAccess().loadAddressSynchronously(identifier);
			if (address != null)
			{
				PostalAddress postalAddress = address.getPostalAddress();
				if (postalAddress != null)
				{
					byte[] warehouseId = postalAddress.getWarehouseId();
					if (warehouseId != null)
						result = warehouseId;
				}
			}
		}
		
		return result;
	}
	
	
	/**
	 * Returns the warehouse ID associated with the Default delivery address.
	 * 
	 * @return may be null
	 */
	public byte[] getDefaultDeliveryAddressWarehouseId()
	{
		byte[] result = null;
		
		byte[] identifier = getSyncedUser().getDefaultDeliveryAddressId();
		if (identifier != null)
		{
			Address address = App.getResourceAccess().loadAddressSynchronously(identifier);
			if (address != null)
			{
				PostalAddress postalAddress = address.getPostalAddress();
				if (postalAddress != null)
				{
					byte[] warehouseId = postalAddress.getWarehouseId();
					if (warehouseId != null)
						result = warehouseId;
				}
			}
		}
		
		return result;
	}

	
	/**
	 * @param identifier
	 */
	public void setWarehouseId(byte[] identifier) 
	{
		// Clears the cached id, index and store first. The new id is stored as the synced user's
		// default, but a selected store or a default delivery address warehouse still takes
		// priority over it.
		resetWarehouse();
		
		getSyncedUser().setDefaultWarehouseId(identifier);
	}


	
	/**
	 * Returns the selected physical store.
	 * @return may be null
	 */
	public PhysicalStore getStore() {
		
		if (_store == null) 
		{
			Integer id = getSelectedStoreId();
			
			if (id != null) 
			{
				ArrayList<PhysicalStore> stores = App.getStores();
				// The loop does not stop at the first match, so the last store with the id wins.
				// If no store matches, _store stays null and the scan repeats on each call.
				for (PhysicalStore ps : stores) 
				{
					if (ps.getId() == id.intValue())
					{
						_store = ps;
					}
				}	
			}
		}

		return _store;
	}

	
	/**
	 * @return
	 */
	public Integer getSelectedStoreId() {
		
		return getSyncedUser().getSelectedStoreId();
	}

	
	/**
	 * @param id
	 */
	public void setSelectedStoreId(Integer id) 
	{
		// Clears the warehouse caches so getStore() and getWarehouseId() resolve again from the
		// new store id.
		resetWarehouse();
		
		getSyncedUser().setSelectedStoreId(id);
	}

	/**
	 * Resets the user data.
	 * 
	 * The following members are updated/modified: 
	 * <ul>
	 * 	<li>SyncedUser</li>
	 * 	<li>Currency</li>
	 * 	<li>Addresses</li>
	 * 	<li>Orders</li>
	 * 	<li>Lists</li>
	 * 	<li>Warehouse</li>
	 * </ul>
	 */
	public void reset()
	{
		if (_syncedUser != null)
			_oldBasket = _syncedUser.getBasket();
		
		// After this, the next getSyncedUser() loads from storage or creates a new instance. It
		// then moves the listeners from _oldBasket onto that instance's basket.
		_syncedUser = null;
		_currency = null;
		
		// Also reset addresses.
		_addresses = null;
		
		// Reset Orders and Lists
		resetListsAndOrders();
		
		// Reset the warehouse selection
		resetWarehouse();
	}


	/**
	 * Resets user data related to the current shop:
	 * <ul>
	 * 	<li>Orders</li>
	 * 	<li>Lists</li>
	 * </ul>
	 */
	public void resetListsAndOrders()
	{
		// Reset Orders and Lists
		_orders = null;
		_shoppingLists = null;
	}


	/**
	 * Resets the warehouse.
	 */
	public void resetWarehouse() 
	{
		_warehouseId = null;
		// Restores the "not resolved" state so getWarehouseIndex() searches again.
		_warehouseIndex = -1;
		_store = null;
	}

	
	@Override
	public String toString()
	{
		// The password is never printed; only "****" shows that one is set.
		return "User: username=" + _username + ", password=" + (_password != null ? "****" : null)
				+ ", language=" + _language + ", selectedShopId=" + _selectedShopId
				+ ", accountType=" + _accountType + ", shopSpecifierHash=" + _shopSpecifierHash;
	}

	
	/**
	 *  @return
	 */
	public boolean isPriceVisible()
	{
		boolean isLoggedIn = isLoggedIn();
		
		// Prices are hidden only when the user is logged out and the config flag is set.
		return 
				(
						isLoggedIn 
						|| !App.getConfigBool(R.bool.hidePricesWhenLoggedOut)
				);
	}

	
	/**
	 * Creates a new instance of type <code>SyncedUser</code> (it's subclass). 
	 * Both runtime superclass and compile time superclass must be <code>SyncedUser</code>.
	 * 
	 * @return the new instance, if anything goes wrong an exception of type <code>RuntimeException</code> is thrown
	 */
	protected synchronized SyncedUser createNewSyncedUser()
	{
		// 13 is the resource type of the synced user
		Class<?> resourceClass = App.getResourceAccess().getConfig().getResource(13).getResourceClass();
		try
		{
			// The configured class needs an accessible no-argument constructor. Any failure,
			// including a failed cast, is rethrown as RuntimeException.
			SyncedUser result = (SyncedUser)resourceClass.newInstance();
			return result;
		} 
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}
	
	
	/**
	 * This state isnt set explicitly but is cleared when a username is set
	 * and set on logout. It is kept static and not stored together with the
	 * User object, so it is a global value.
	 * 
	 * @return The actual state of the User
	 */
	public boolean isAnonymous()
	{
		return _isAnonymous;
	}
	
	
	/**
	 * Transfers the basket update listeners of the old basket, if any, to the given basket.
	 */
	protected synchronized void restoreBasketUpdateListeners(Basket basket)
	{
		// Has no effect when there is no old basket, for example on the first load.
		if (_oldBasket != null)
		{
			basket.adoptBasketUpdateListeners(_oldBasket);
			_oldBasket = null;
		}
	}
	
	
	/**
	 * To add a UserLogoutListener which is called when the user did logout there`s no
	 * need to implement a receiver in the calling activity and register it
	 * @param userLogoutListener
	 */
	public void addUserLogoutListener( UserLogoutListener userLogoutListener )
	{
		// The map holds listeners weakly. A listener referenced only here can be collected and
		// never called, so callers must keep their own reference. Only the keys are used.
		_userLogoutListener.put(userLogoutListener, _dummyObject);
	}


	/**
	 * To remove a UserLogoutListener
	 * @param userLogoutListener
	 */
	public void removeUserLogoutListener(UserLogoutListener userLogoutListener)
	{
		_userLogoutListener.remove(userLogoutListener);
	}
	
	
	/**
	 * A message to notfiy all userlogoutListeners added to the user
	 * This method is invoked when the user did logout
	 */
	private void notifyUserLogoutListeners()
	{
		// A listener must not add or remove listeners inside onUserDidLogout. Changing the map
		// during this loop throws ConcurrentModificationException.
		for( UserLogoutListener userLogoutListener : _userLogoutListener.keySet() )
		{
			userLogoutListener.onUserDidLogout();
		}
	}

	
	public void setWarehouseIndex( int index )
	{
		// Stored without checking it against the warehouse id. Later calls return it as is.
		_warehouseIndex = index;
	}
	
	
	/**
	 * Serializes all user data in a byte array.
	 * @return the written bytes
	 */
	public byte[] dump()
	{
		SyncOutputStream os = new SyncOutputStream();
		
		// Must stay in step with deserialize(SyncInputStream), which reads these fields back in
		// this order.
		os.writeString(VERSION, FieldLength.ONE, false);
		os.writeString(_username, FieldLength.ONE, true);
		os.writeString(_password, FieldLength.ONE, true);
		os.writeBoolean(_rememberPassword);
		os.writeString(_language != null ? _language : "", FieldLength.ONE, false);
		os.writeInt(_selectedShopId);
		os.writeInt(_accountType);

		os.writeBlob(_selectedDeliveryAddressId, true);
		os.writeBlob(_selectedPaymentMethodId, true);
		
		os.writeInt(_selectedDeliveryMethodIndex);
		os.writeInt(_shopSpecifierHash);
		
		return os.getBuffer();		
	}


	public void setCurrency(Currency currency)
	{
		_currency = currency;
	}
	
	public String getCumulusScannCode() {
		return cumulusScannCode;
	}

	public void setCumulusScannCode(String cumulusScannCode) {
		this.cumulusScannCode = cumulusScannCode;
	}

	public ArrayList<CumulusCredit> getCumulusCredits() {
		return cumulusCredits;
	}

	public void setCumulusCredits(ArrayList<CumulusCredit> cumulusCredits) {
		this.cumulusCredits = cumulusCredits;
	}
	
	public void addCumulusCredit(String name, double nr)
	{
		cumulusCredits.add(new CumulusCredit(name, nr));
	}
	
}
