/*
 * Serves shop data by numeric resource id, either as raw bytes read from the local SQLite store or
 * as parsed objects that are handed to a listener, and runs the upload-then-sync cycle for the
 * shopping list. All database and network work goes through one static synchronizer shared with
 * both nested thread classes, so the constructor must run before any other method, and init before
 * loading. Read paths go one way: the synchronizer returns bytes, a loader parses them, and the
 * listener gets resourceLoaded or resourceLoadFailed. syncDomain starts a SyncThread. It collects
 * locally added and removed shopping-list rows, uploads them with the user data, and then updates
 * or deletes those rows. Several delete and store methods run two or more separate queries in a
 * fixed order, and the later steps depend on the earlier ones.
 */
package com.pelmeria.android.resources;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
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
import com.pelmeria.android.ifxcore.IFXSerializable;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.ifxcore.identifier.IFXIdent32;
import com.pelmeria.android.ifxcore.identifier.IFXIdentByteArray;
import com.pelmeria.android.resources.loaders.ArticleLoader;
import com.pelmeria.android.resources.loaders.DepartmentLoader;
import com.pelmeria.android.resources.loaders.DocumentLoader;
import com.pelmeria.android.resources.loaders.IconLoader;
import com.pelmeria.android.resources.loaders.PriceLoader;
import com.pelmeria.android.resources.loaders.ShopLoader;
import com.pelmeria.android.resources.loaders.StockLoader;
import com.pelmeria.android.resources.loaders.SupplierLoader;
import com.pelmeria.android.sync.Synchronizer;
import com.pelmeria.android.sync.SynchronizerImpl;
import com.pelmeria.android.sync.db.ByteMapQueryExecutor;
import com.pelmeria.android.sync.db.DAOAccess;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.IntegerQueryExecutor;
import com.pelmeria.android.sync.db.ObjectMapQueryExecutor;
import com.pelmeria.android.sync.db.QueryExecutor;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;
import com.pelmeria.android.sync.exceptions.SessionExpiredException;
import com.pelmeria.android.sync.exceptions.SyncException;
import com.pelmeria.android.sync.exceptions.SyncOutOfServiceException;
import com.pelmeria.android.sync.util.Original;
import com.pelmeria.android.sync.util.SecurityUtils;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.sync.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Dispatches on the same numeric ids in every method, and each method supports its own subset. An
 * id outside that subset usually gives null, an empty map, a log entry or no effect, and only
 * storeInstanceSynchronously throws for it.
 */
public class ResourceManagerImpl implements IFXResourceManager {

	/**
	 * Static, so every instance and both nested thread classes use the same object. Each
	 * constructor call replaces it, so the most recently constructed manager decides which
	 * synchronizer all of them use.
	 */
	static Synchronizer synchronizer;
	
    /**
     * Runs one parsed load on its own thread. Compared with loadInstanceSynchronously, failures
     * here report a null error, substitute images are not rescaled, and exceptions are only
     * logged, so in those cases the listener gets no callback at all.
     */
    private static class InstanceThread extends Thread {
    	private int resourceId;
    	private int language;
    	private IFXIdent key;
    	private IFXResourcesListener listener;
    	private Object finalRecipient;
    	private int width;
    	private int height;

    	public InstanceThread(int resourceId, int language, IFXIdent key, IFXResourcesListener listener, Object finalRecipient, int width, int height) {
			this.resourceId = resourceId;
			this.language = language;
			this.key = key;
			this.listener = listener;
			this.finalRecipient = finalRecipient;
			this.width = width;
			this.height = height;
		}

		@Override
		public void run() {
			try {
				// Language-aware types map a language of -1 to 0 before the fetch; price, stock,
				// icon and image always ask for language 0.
				switch (resourceId) {
				case 0:
					byte[] shops = synchronizer.loadShopSpecifier();
					if (shops != null) {
						ShopSpecifierList shopSpecifierList = new ShopLoader().readShopSpecifiers(new SyncInputStream(shops));
						// The shop specifier list has no key, so null is reported as the key on
						// success and on failure.
						listener.resourceLoaded(0, null, shopSpecifierList, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(0, null, null, finalRecipient);
					}
					break;
				case 2:
					// The key must be an IFXIdent32; any other key type throws ClassCastException,
					// which the catch below only logs.
					byte[] data2 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "ARTICLE", language != -1 ? language : 0);
					if (data2 != null) {
						LSArticle resource2 = new ArticleLoader().loadArticle(new SyncInputStream(data2));
						listener.resourceLoaded(2, key, resource2, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(2, key, null, finalRecipient);
					}
					break;
				case 3:
					byte[] data3 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "PRICE", 0);
					if (data3 != null) {
						Price resource3 = new PriceLoader().loadPrice(new SyncInputStream(data3));
						listener.resourceLoaded(3, key, resource3, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(3, key, null, finalRecipient);
					}
					break;
				case 4:
					byte[] data4 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "STOCK", 0);
					if (data4 != null) {
						Stock resource4 = new StockLoader().loadStocks(new SyncInputStream(data4));
						// The parsed Stock is given the id it was requested by, so listeners can
						// match it to the key.
						resource4.setId(((IFXIdent32)key).getId32());
						listener.resourceLoaded(4, key, resource4, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(4, key, null, finalRecipient);
					}
					break;
				case 5:
					byte[] data5 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DEPARTMENT", language != -1 ? language : 0);
					if (data5 != null) {
						LSDepartment resource5 = new DepartmentLoader().loadDepartment(new SyncInputStream(data5));
						listener.resourceLoaded(5, key, resource5, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(5, key, null, finalRecipient);
					}
					break;
				case 8:
					byte[] data8 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "ARTICLEDETAIL", language != -1 ? language : 0);
					if (data8 != null) {
						ArticleDetail resource8 = new ArticleLoader().loadArticleDetail(new SyncInputStream(data8));
						listener.resourceLoaded(8, key, resource8, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(8, key, null, finalRecipient);
					}
					break;
				case 9:
					Original original2 = new Original();
					// The listener and recipient are also passed to the synchronizer. A
					// zero-length result counts as a failure here, the same as null.
					byte[] data9 = synchronizer.loadOrFetchIcon(key, resourceId, "ICON", 0, width, height, listener, finalRecipient, original2);
					if (data9 != null && data9.length > 0) {
						Image resource9 = new IconLoader().loadIcon(data9);
						listener.resourceLoaded(9, key, resource9, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(9, key, null, finalRecipient);
					}
					break;
				case 10:
					Original original = new Original();
					byte[] data10 = synchronizer.loadOrFetchImage(key, resourceId, "IMAGE", 0, width, height, listener, finalRecipient, original);
					if (data10 != null && data10.length > 0) {
						Image resource10 = new IconLoader().loadIcon(data10);
						listener.resourceLoaded(10, key, resource10, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(10, key, null, finalRecipient);
					}
					break;
				case 11:
					byte[] data11 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DEPARTMENTDETAIL", language != -1 ? language : 0);
					if (data11 != null) {
						DepartmentDetail resource11 = new DepartmentLoader().loadDepartmentDetail(new SyncInputStream(data11));
						listener.resourceLoaded(11, key, resource11, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(11, key, null, finalRecipient);
					}
					break;
				case 22:
					byte[] data13 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "SUPPLIER", language != -1 ? language : 0);					
					if (data13 != null) {
						Supplier resource13 = new SupplierLoader().loadSupplier(new SyncInputStream(data13));
						resource13.setId(((IFXIdent32)key).getId32());
						listener.resourceLoaded(22, key, resource13, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(22, key, null, finalRecipient);
					}
					break;
				case 20:
					byte[] data15 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DOCUMENT", language != -1 ? language : 0);
					if (data15 != null) {
						Document resource15 = new DocumentLoader().loadDocument(new SyncInputStream(data15));
						listener.resourceLoaded(20, key, resource15, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(20, key, null, finalRecipient);
					}
					break;
				// Uses the same DOCUMENT tag and id as case 20 but parses the bytes as
				// DocumentInfo instead of Document.
				case 21:
					byte[] data16 = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DOCUMENT", language != -1 ? language : 0);
					if (data16 != null) {
						DocumentInfo resource16 = new DocumentLoader().loadDocumentInfo(new SyncInputStream(data16));
						listener.resourceLoaded(21, key, resource16, false, finalRecipient);
					} else {
						listener.resourceLoadFailed(21, key, null, finalRecipient);
					}
					break;
				// Unknown ids are only logged; the listener is never called for them.
				default:
					Log.e("IFXCore", "Invalid resource id " + resourceId);
				}
			} catch (Exception ex) {
				// Fetch and parse errors end here without a listener callback, so a caller waiting
				// for resourceLoaded or resourceLoadFailed will not get one.
				Log.e("IFXCore", ex.getMessage(), ex);
			}
		}
    	
    }
	
	/**
	 * Performs one complete sync: read pending shopping-list rows, build the upload bytes, hand
	 * them to initWithDomain, then settle the local rows and preferences. The outcome is written
	 * to the preference editor in the finally block whether the run succeeds or fails.
	 */
	private static class SyncThread extends Thread {
		private IFXSyncListener _syncDelegate;
		/**
		 * Set by cancel. initWithDomain receives whatever value it holds at the moment of that
		 * call.
		 */
		private boolean _isCancelled;
		private int language;
		/**
		 * Serialized user bytes taken from syncDomain's configData. They are passed unchanged into
		 * createUpLoadBytes.
		 */
		private byte[] dumpedUser;
		private String cryptKey;
		
		public SyncThread(IFXSyncListener listener, int language, byte[] dumpedUser, String cryptKey) {
			this._syncDelegate = listener;
			this.language = language;
			this.dumpedUser = dumpedUser;
			this.cryptKey = cryptKey;
		}
		
		@Override
		public void run() {
			// Obtained before the try so that the finally block can commit it. After a failure,
			// only the values put before the exception are saved.
			SharedPreferences.Editor editor = App.getInstance().getSharedPreferences("com.pelmeria.preferences", 0).edit();
			try {
				Log.d("IFXCore", "ResourceManagerImpl.syncDomain started");
				// shopping list rows flagged 0 are new locally, rows flagged 1 were removed locally
				final HashMap<byte[], byte[]> addedItems = DatabaseManager.getInstance().executeQuery(new ByteMapQueryExecutor() {
		        	@Override
		        	public HashMap<byte[], byte[]> run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getAll("shopping_list", 0);
		        	}
				});
				final HashMap<byte[], byte[]> removedItems = DatabaseManager.getInstance().executeQuery(new ByteMapQueryExecutor() {
		        	@Override
		        	public HashMap<byte[], byte[]> run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getAll("shopping_list", 1);
		        	}
				});
				SyncOutputStream removedIds = new SyncOutputStream(1024);
				SyncOutputStream addedIds = new SyncOutputStream(1024);
				int addedCounter = 0;
				// Each added row is written as a one-byte id length, the id bytes, then the blob.
				// For example, a 16-byte id gives the byte 16, 16 id bytes and the blob. The byte
				// cast keeps only the low 8 bits of the length.
				for(Iterator<byte[]> iter = addedItems.keySet().iterator(); iter.hasNext();) {
					byte[] id = iter.next();
					byte[] blob = addedItems.get(id);                                                        
					addedIds.writeByte((byte)id.length);
    				addedIds.writeByteArray(id);
    				addedIds.writeBlob(blob, false);
    				addedCounter++;
				}
				int removedCounter = 0;
				// Removed rows carry only the length byte and the id, with no blob; the counters
				// tell the receiver how many records each buffer holds.
				for(Iterator<byte[]> iter = removedItems.keySet().iterator(); iter.hasNext();) {
					byte[] id = iter.next();
					removedIds.writeByte((byte)id.length);
					removedIds.writeByteArray(id);
					removedCounter++;
				}
				Log.d("IFXShop", "Creating upload bytes");
				// A list with no entries is passed as null rather than as an empty buffer, keyed
				// off its counter.
				byte[] dumpedDomain = synchronizer.createUpLoadBytes(dumpedUser, addedCounter, addedCounter == 0 ? null : addedIds.getBuffer(), removedCounter, removedCounter == 0 ? null : removedIds.getBuffer(), language, cryptKey);
				Log.d("IFXShop", "Upload bytes: " + (dumpedDomain == null ? 0 : dumpedDomain.length));
				// If this throws, everything below is skipped: rows stay flagged 0 and 1 and are
				// sent again on the next sync, and no timestamp is recorded.
				synchronizer.initWithDomain(dumpedDomain, _syncDelegate, _isCancelled, cryptKey);
				// Recorded only after initWithDomain returns without throwing, so a failed attempt
				// leaves the previous value.
				editor.putLong("lastSyncAttempt", System.currentTimeMillis());
				// Only after an incremental sync are uploaded additions re-flagged as 2 and
				// removed rows deleted, one query per id. After a full sync the rows are not
				// touched here.
				if (!synchronizer.isFullSync()) {
					for(Iterator<byte[]> iter = addedItems.keySet().iterator(); iter.hasNext();) {
						final byte[] id = iter.next();
						DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
				        	@Override
				        	public byte[] run(SQLiteDatabase db) {              
				        		new DAOAccess(db, synchronizer.getContext()).update("shopping_list", id, 2);
				        		return null;
				        	}
						});
					}
					for(Iterator<byte[]> iter = removedItems.keySet().iterator(); iter.hasNext();) {
						final byte[] id = iter.next();
						DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
				        	@Override
				        	public byte[] run(SQLiteDatabase db) {              
				        		new DAOAccess(db, synchronizer.getContext()).delete("shopping_list", id);
				        		return null;
				        	}
						});
					}					
				}
				// Both maps were built inside this run, so clearing them only frees the entries
				// early.
				addedItems.clear();
				removedItems.clear();
				// For an anonymous user after a full sync, the basket is emptied before it is
				// saved and revalued, so the stored basket ends up empty. The user is logged out
				// between those steps.
				if (synchronizer.isFullSync() && App.getCurrentUser().isAnonymous()) {
					App.getBasket().emptyList();
					App.getCurrentUser().logout(true);
					App.getBasket().save();
					App.getBasket().updateValue();
				}
				// Stored only on the success path, so a failed run keeps the previously recorded
				// sync version.
				editor.putInt("existingSyncVersion", App.getSyncVersion());
				Log.d("IFXCore", "ResourceManagerImpl.syncDomain finished");
			} catch (SessionExpiredException e) {
				Log.e("IFXCore", "SessionExpiredException will sync in background mode...");
				if (_syncDelegate != null) {
					_syncDelegate.syncFailed(new IFXError("IFXCore", 8, null, null));
				}
			} catch (SyncOutOfServiceException e) {
				Log.e("IFXCore", e.getMessage(), e);
				if (_syncDelegate != null) {
					_syncDelegate.syncFailed(new IFXError("IFXCore", 7, null, null));
				}
			} catch (Exception e) {
				Log.e("IFXCore", e.getMessage(), e);
				if (_syncDelegate != null) {
					_syncDelegate.syncFailed(new IFXError("IFXCore", 6, null, null));
				}							
			} finally {
				editor.commit();
			}
		}
		
		/**
		 * Reports failure code 2 at once on the caller's thread. The running thread is not
		 * interrupted and may still call syncFailed itself later.
		 */
		public void cancel() {
			this._isCancelled = true;
			if (this._syncDelegate != null) {
				this._syncDelegate.syncFailed(new IFXError("IFXCore", 2, null, null));
			}
		}
		
	}
	      
	/**
	 * Holds only the most recently started sync. Each syncDomain call replaces it, so cancelSync
	 * reaches only the latest thread.
	 */
	private SyncThread _syncThread;
	
	/**
	 * Every argument goes straight to a new SynchronizerImpl, which then replaces the shared
	 * static one.
	 */
	public ResourceManagerImpl(String apiUrl, String appId, String appKey, Context applicationContext, int version, String uniqueId, int operationTimeOut) {
		ResourceManagerImpl.synchronizer = new SynchronizerImpl(apiUrl, appId, appKey, applicationContext, version, uniqueId, operationTimeOut);
	}
	
	@Override
	public void init() throws SyncException{
		// Any SyncException from the synchronizer reaches the caller unchanged.
		synchronizer.init();
	}
	
	/**
	 * registerResource appends to this list, and registering the same resource twice stores it
	 * twice.
	 */
	private LinkedList<IFXResource> list = new LinkedList<IFXResource>();
	
	/**
	 * Looks only at the top level of the app's assets. An IOException while listing them is
	 * treated as the file not being there.
	 */
	public boolean isSyncZipAvailable(Context applicationContext) {
		boolean result = false;
		try {
			AssetManager assetManager = applicationContext.getAssets();
		 	List<String> files = Arrays.asList(assetManager.list(""));
	    	result = files.contains("android-sync.zip");
		} catch (IOException ex) {}
		return result;	
	}
	
	@Override
	public boolean cancelSync(String domainName) {
		if (_syncThread != null) {
			_syncThread.cancel();
			SharedPreferences preferences = App.getInstance().getSharedPreferences("com.pelmeria.preferences", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("extracting", false);
			editor.commit();
		}
		return true;
	}

	@Override
	public synchronized void destroy() {
	}

	/**
	 * Calls destroy, which does nothing.
	 */
	@Override
	public void finalize() {
		destroy();
	}

	@Override
	public void deleteInstance(int resourceId, int language, IFXIdent key,	IFXResourcesListener listener, Object finalRecipient) throws IFXException {
	}

	/**
	 * Id 13 clears the whole synced_user table whatever the key. Ids 20 and 21 both delete the
	 * document and the document_info rows for the key's id and language. Id 14 only flags the row.
	 * Any other id does nothing.
	 */
	@Override
	public void deleteInstanceSynchronously(int resourceId, int language, IFXIdent key) throws IFXException {
		switch (resourceId) {
		case 13:
			DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
	        	@Override
	        	public byte[] run(SQLiteDatabase db) {                
	                new DAOAccess(db, synchronizer.getContext()).delete("synced_user");
	                return null;
	            }
			});
			break;
		case 20:
		case 21:
			DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
	        	@Override
	        	public byte[] run(SQLiteDatabase db) {                
	                new DAOAccess(db, synchronizer.getContext()).delete("document", ((IFXIdent32)key).getId32(), language);
	                return null;
	            }
			});
			DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
	        	@Override
	        	public byte[] run(SQLiteDatabase db) {                
	                new DAOAccess(db, synchronizer.getContext()).delete("document_info", ((IFXIdent32)key).getId32(), language);
	                return null;
	            }
			});
			break;
		case 14:
			// shopping list items are only flagged as removed until the next sync
			DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
	        	@Override
	        	public byte[] run(SQLiteDatabase db) {                
	                // Flag 1 is the value SyncThread reads as a removed row; the row is deleted
	                // only after the next incremental sync.
	                new DAOAccess(db, synchronizer.getContext()).update("shopping_list", ((IFXIdentByteArray)key).getIdByteArray(), 1);
	                return null;
	            }
			});
			break;
		}
	}
	
	@Override
	public void deleteResourceSynchronously(int resourceId, int language) {
		// Clears the entire table mapped to this resource id; language is not used.
		final String tableName = synchronizer.getTableName(resourceId);
			DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
	        	@Override
	        	public byte[] run(SQLiteDatabase db) {
	        		new DAOAccess(db, synchronizer.getContext()).delete(tableName);
	                return null;
	            }
			});			
	}
	
	@Override
	public void deleteDomainResourcesSynchronously(String domainName, int language) {
		// Sync info stored under 999 is rewritten with its first value set to 0 while its state
		// and version are kept. Then four tables are cleared, one query each. domainName and
		// language are not used.
		IFXSyncInfo info = synchronizer.loadUserSyncInfo(999);
		if (info != null) {
			synchronizer.storeUserSyncInfo(0, info.getState(), 999, info.getVersion());
		}
		DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
			@Override
			public byte[] run(SQLiteDatabase db) {                
				new DAOAccess(db, synchronizer.getContext()).delete("shopping_list");
				return null;
			}
		});
		DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
			@Override
			public byte[] run(SQLiteDatabase db) {                
				new DAOAccess(db, synchronizer.getContext()).delete("user_order");
				return null;
			}
		});
		DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
			@Override
			public byte[] run(SQLiteDatabase db) {                
				new DAOAccess(db, synchronizer.getContext()).delete("payment_method");
				return null;
			}
		});
		DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
			@Override
			public byte[] run(SQLiteDatabase db) {                
				new DAOAccess(db, synchronizer.getContext()).delete("address");
				return null;
			}
		});
	}
	
	@Override
	public HashMap<IFXIdent, Object> loadAllInstancesSynchronously(int resourceId, final int language, String domainName, int resourcesRequired) throws IFXException {
		// This overload always returns null, while the overload below returns an empty map for ids
		// it does not handle.
		return null;
	}
	
	@Override
	public HashMap<IFXIdent, Object> loadAllInstancesSynchronously(int resourceId, final int language, String domainName) throws IFXException {
		final String tableName = synchronizer.getTableName(resourceId);
		HashMap<IFXIdent, Object> result = new HashMap<IFXIdent, Object>();
		// Id 7 is filtered by language; id 14 passes 1 as an extra argument; ids 15 to 17 use
		// byte-array ids; ids 21 and 22 use int ids. Any other id returns the empty map created
		// above.
		switch (resourceId) {
		case 7:
			result = DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {  
	        		return new DAOAccess(db, synchronizer.getContext()).getAllWithIntIds(tableName, language);
	        	}
			});
			break;
		case 14:
			result = DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {  
	        		return new DAOAccess(db, synchronizer.getContext()).getAllWithByteArrayIds(tableName, 1);
	        	}
			});
			break;        
		case 15:
		case 16:
		case 17:
			result = DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {  
	        		return new DAOAccess(db, synchronizer.getContext()).getAllWithByteArrayIds(tableName);
	        	}
			});
			break;
		case 21:
		case 22:
			result = DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {  
	        		return new DAOAccess(db, synchronizer.getContext()).getAllWithIntIds(tableName);
	        	}
			});
			break;                                               
		}
		
		return result;
	}

	@Override
	public void loadAllInstances(int resourceId, int language, String domainName, final IFXResourcesListener listener, final Object finalRecipient) {
	}

	@Override
	public void loadBulkInstances(int resourceId, int language, IFXIdent[] keys, String domainName, IFXResourcesListener listener, Object finalRecipient) {
	}

	/**
	 * Returns stored bytes, not parsed objects, except for id 13, which returns whatever readUser
	 * gives. Keys must be IFXIdent32 for the int-id cases and IFXIdentByteArray for ids 14 to 17.
	 * Unknown ids give null. Any exception, including a wrong key type, is rethrown as an
	 * IFXException.
	 */
	@Override
	public Object loadInstanceSynchronously(int resourceId, int language, IFXIdent key, int width, int height, String domainName) throws IFXException {
		Object resource = null;
		final String tableName = synchronizer.getTableName(resourceId);
		try {
			switch (resourceId) {
			case 2:
			case 5:
			case 8:
			case 11:
			case 20:
			case 21:
			case 22:
			case 24:
		    	// Read with both the key's id and the language, unlike ids 3 and 4 below, which
		    	// use the id only, and id 1, which uses the language only.
		    	final int id = ((IFXIdent32)key).getId32();
				resource = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
		        	@Override
		        	public byte[] run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getByIdAndShopId(tableName, id, language);
		        	}
				});
				break;
			case 13:
				resource = synchronizer.readUser(domainName);
				break;
			case 0:
				resource = synchronizer.loadShopSpecifier();
				break;
			case 1:
				resource = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
		        	@Override
		        	public byte[] run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getByShopId(tableName, language);
		        	}
				});
				break;
			case 3:
			case 4:
		    	final int spId = ((IFXIdent32)key).getId32();
				resource = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
		        	@Override
		        	public byte[] run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getById(tableName, spId);
		        	}
				});
				break;
			case 9:
				Original original2 = new Original();
				// Passes no listener or recipient, so the bytes come back only through the return
				// value.
				resource = synchronizer.loadOrFetchIcon(key, resourceId, "ICON", 0, width, height, null, null, original2);
				break;
			case 10:
				Original original = new Original();
				resource = synchronizer.loadOrFetchImage(key, resourceId, "IMAGE", 0, width, height, null, null, original);
				break;
			case 14:
				final byte[] idd = ((IFXIdentByteArray)key).getIdByteArray();
				resource = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
		        	@Override
		        	public byte[] run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getById(tableName, idd, 1);
		        	}
				});
				break;
			case 15:
			case 16:
			case 17:
				final byte[] priceId = ((IFXIdentByteArray)key).getIdByteArray();
				resource = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
		        	@Override
		        	public byte[] run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getById(tableName, priceId);
		        	}
				});
				break;
			}	
		} catch (Exception ex) {
			Log.e("IFXCore", ex.getMessage(), ex);
			// The caught exception itself becomes the cause, so the full stack stays available to
			// the caller.
			throw new IFXException(ex.getMessage(), ex);
		}
		return resource;
	}
	
	@Override
	public HashMap<IFXIdent, Object> loadBulkInstancesSynchronously(int resourceId, final int language, IFXIdent[] keys, String domainName) throws IFXException {
		HashMap<IFXIdent, Object> result = new HashMap<IFXIdent, Object>();
		final String tableName = synchronizer.getTableName(resourceId);
		try {
			switch (resourceId) {
			case 2:
			case 5:
		    	final IFXIdent[] finalKeys = keys;
				result = DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
		        	@Override
		        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getAllByShop(tableName, language, finalKeys);
		        	}
				});
				break;
			case 3:
			case 4:
		    	final IFXIdent[] finalKeys2 = keys;
				result = DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
		        	@Override
		        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {  
		        		return new DAOAccess(db, synchronizer.getContext()).getAllWithIntIds(tableName, finalKeys2);
		        	}
				});
				break;
			} 
		} catch (Exception ex) {
			Log.e("IFXCore", ex.getMessage(), ex);
			// Only the caught exception's own cause is passed on, so that cause may be null.
			throw new IFXException(ex.getMessage(), ex.getCause());
		}
		
		return result;		
	}
	
	/**
	 * Copies the half-open range [from, to). For example, {4, 8, 15, 16} with 0 and 2 gives {4,
	 * 8}. A to below from throws NegativeArraySizeException, and a to past the array's end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] copyOfRange(int[] data, int from, int to) {
		int[] result = new int[to - from];
		for (int i = 0, j = from; j < to; i++, j++) {
			result[i] = data[j];
		}
		return result;
	}
	
    /**
     * Searches departments (type 5) and then articles (type 2) in the shop's search tables,
     * reporting each type through the delegate and finishing with searchFinished. The types
     * parameter is not consulted.
     */
    @Override
    public void search(final String searchString, final int shopId, int[] types, int resultsLimit, IFXSearchResultListener resultDelegate, Object context) {
        // number of matches left out because of the results limit
        int totalNumber = 0;
        int[] found = SearchEngineDatabaseManager.getInstance().executeQuery(new IntegerQueryExecutor() {
            @Override
            public int[] run(SQLiteDatabase db) {
                return new DAOAccess(db, synchronizer.getContext()).getSearch(Utils.getSearchTableName(5, shopId), searchString);
            }
        });
        // For example, 12 departments found with a limit of 10 sends the first 10 and adds 2 to
        // totalNumber. A null result sends nothing for this type.
        if (found != null && found.length <= resultsLimit) {
            resultDelegate.searchResult(new IFXSearchResult(5, found), context);
        } else {
            if (found != null) {
                resultDelegate.searchResult(new IFXSearchResult(5, copyOfRange(found, 0, resultsLimit)), context);
                totalNumber += found.length - resultsLimit;
            }
        }

        final String searchStringObj = searchString;
        // Article hits are filtered by stock before the limit is applied, so the limit counts only
        // articles that survive the filter.
        int[] foundArticles = filterSearch(SearchEngineDatabaseManager.getInstance().executeQuery(new IntegerQueryExecutor() {
            @Override
            public int[] run(SQLiteDatabase db) {
                return new DAOAccess(db, synchronizer.getContext()).getSearch(Utils.getSearchTableName(2, shopId), searchStringObj);
            }
        }));
        // Within the limit, the same result goes to searchResult and then to searchCompleteResult.
        // Over the limit, the complete list goes out first, then the truncated one. For example,
        // 25 filtered articles with a limit of 10 sends 25, then 10, and adds 15.
        if (foundArticles != null && foundArticles.length <= resultsLimit) {
            IFXSearchResult ident = new IFXSearchResult(2, foundArticles);
            resultDelegate.searchResult(ident, context);
            resultDelegate.searchCompleteResult(ident, context);
        } else {
            if (foundArticles != null) {
                IFXSearchResult item1 = new IFXSearchResult(2, foundArticles);
                resultDelegate.searchCompleteResult(item1, context);
                resultDelegate.searchResult(new IFXSearchResult(2, copyOfRange(foundArticles, 0, resultsLimit)), context);
                totalNumber += foundArticles.length - resultsLimit;
            }
        }
        // Reports the overflow of both types together; it is 0 when both fit within the limit.
        resultDelegate.searchFinished(totalNumber, context);
    }
    
    // keeps only articles that have a stock entry for the user's warehouse
    private int[] filterSearch(int[] input) {
    	// stocks is read in parallel with input, so stocks[i] belongs to input[i]. For example,
    	// input {7, 9, 11} with stocks [quantity 3, null, quantity -2] gives {7}. Order is kept.
    	int[] result;
    	Stock[] stocks = App.getResourceAccess().loadStocksSynchronously(input);
    	int warehouseId = App.getCurrentUser().getWarehouseIndex();
    	ArrayList<Integer> list = new ArrayList<Integer>();
    	for (int i = 0; i < input.length; i++) {
    		if (stocks[i] != null) {
    			if (stocks[i].getQuantity(warehouseId) != -2) {
    				list.add(input[i]);
    			}
    		}
    	}
    	result = new int[list.size()];
    	for (int i = 0; i < list.size(); i++) {
    		result[i] = list.get(i).intValue();
    	}
    	return result;
    }
    
	/**
	 * Runs on the caller's thread, so the listener is called before this method returns.
	 */
	@Override
	public void loadInstance(int resourceId, int language, IFXIdent key, IFXResourcesListener listener, Object finalRecipient, int width, int height) {
		loadInstanceSynchronously(resourceId, language, key, listener, finalRecipient, width, height);
	}		
	
	/**
	 * Most failures here carry an IFXError with code 0, but icon, image, document and
	 * document-info failures pass null. A failed shop-specifier load reports the given key.
	 */
	private void loadInstanceSynchronously(int resourceId, int language, IFXIdent key, IFXResourcesListener listener, Object finalRecipient, int width, int height) {
		try {
			switch (resourceId) {
			case 0:
				byte[] shops = synchronizer.loadShopSpecifier();
				if (shops != null) {					
					ShopSpecifierList shopSpecifierList = new ShopLoader().readShopSpecifiers(new SyncInputStream(shops));
					listener.resourceLoaded(0, null, shopSpecifierList, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(0, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;
			case 2:
				byte[] article = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "ARTICLE", language == -1 ? 0 : language);
				if (article != null) {
					LSArticle resource2 = new ArticleLoader().loadArticle(new SyncInputStream(article));
					listener.resourceLoaded(2, key, resource2, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(2, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;
			case 3:
				byte[] resource3bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "PRICE", 0);
				
				if (resource3bytes != null) {
					Price resource3 = new PriceLoader().loadPrice(new SyncInputStream(resource3bytes));
					listener.resourceLoaded(3, key, resource3, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(3, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;                                                     
			case 4:
				byte[] resource4bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "STOCK", 0);
				if (resource4bytes != null) {
					Stock resource4 = new StockLoader().loadStocks(new SyncInputStream(resource4bytes));
					resource4.setId(((IFXIdent32)key).getId32());
					listener.resourceLoaded(4, key, resource4, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(4, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;
			case 5:
				byte[] resource5bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DEPARTMENT", language != -1 ? language : 0);
				if (resource5bytes != null) {
					LSDepartment resource5 = new DepartmentLoader().loadDepartment(new SyncInputStream(resource5bytes));
					listener.resourceLoaded(5, key, resource5, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(5, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;
			case 8:
				byte[] resource8bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "ARTICLEDETAIL", language == -1 ? 0 : language);
				if (resource8bytes != null) {
					ArticleDetail resource8 = new ArticleLoader().loadArticleDetail(new SyncInputStream(resource8bytes));
					listener.resourceLoaded(8, key, resource8, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(8, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;
			case 9:
				Original original2 = new Original();
				byte[] resource9bytes = synchronizer.loadOrFetchIcon(key, resourceId, "ICON", 0, width, height, listener, finalRecipient, original2);
				if (resource9bytes != null && resource9bytes.length > 0) {
					Image resource9 = new IconLoader().loadIcon(resource9bytes);
					listener.resourceLoaded(9, key, resource9, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(9, key, null, finalRecipient);
				}
				break;
			case 10:
				Original original = new Original();
				byte[] resource10bytes = synchronizer.loadOrFetchImage(key, resourceId, "IMAGE", 0, width, height, listener, finalRecipient, original);
				if (resource10bytes != null && resource10bytes.length > 0) {
					Image resource10 = new IconLoader().loadIcon(resource10bytes);
					// a substitute image is scaled down to half the requested size
					if (!original.isOriginal()) {
						// Example: 200x120 requested gives 100x60. A width or height below 2
						// becomes 0, which Bitmap rejects with an exception; the catch below logs
						// it and reports a failed load to the listener.
						resource10.setBitmap(Bitmap.createScaledBitmap(resource10.getBitmap(), width / 2, height / 2, false));
					}
					listener.resourceLoaded(10, key, resource10, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(10, key, null, finalRecipient);
				}
				break;   
			case 11:
				byte[] resource11bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DEPARTMENTDETAIL", language == -1 ? 0 : language);
				if (resource11bytes != null) {
					DepartmentDetail resource11 = new DepartmentLoader().loadDepartmentDetail(new SyncInputStream(resource11bytes));
					listener.resourceLoaded(11, key, resource11, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(11, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;
			case 22:
				byte[] resource13bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "SUPPLIER", language == -1 ? 0 : language);					
				if (resource13bytes != null) {
					Supplier resource13 = new SupplierLoader().loadSupplier(new SyncInputStream(resource13bytes));
					resource13.setId(((IFXIdent32)key).getId32());
					listener.resourceLoaded(22, key, resource13, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(22, key, new IFXError(null, 0, null, null), finalRecipient);
				}
				break;
			case 20:
				byte[] resource15bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DOCUMENT", language != -1 ? language : 0);
				if (resource15bytes != null) {
					Document resource15 = new DocumentLoader().loadDocument(new SyncInputStream(resource15bytes));
					listener.resourceLoaded(20, key, resource15, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(20, key, null, finalRecipient);
				}
				break;
			case 21:
				byte[] resource16bytes = synchronizer.loadOrFetchResource(((IFXIdent32)key).getId32(), resourceId, "DOCUMENT", language != -1 ? language : 0);
				if (resource16bytes != null) {
					DocumentInfo resource16 = new DocumentLoader().loadDocumentInfo(new SyncInputStream(resource16bytes));
					listener.resourceLoaded(21, key, resource16, false, finalRecipient);
				} else {
					listener.resourceLoadFailed(21, key, null, finalRecipient);
				}
				break;
			default:
				Log.e("IFXCore", "Invalid resource id " + resourceId);
			}
		} catch (Exception ex) {
			// Exceptions, parse errors included, are logged and reported as a failed load.
			Log.e("IFXCore", ex.getMessage(), ex);
			listener.resourceLoadFailed(resourceId, key, new IFXError(null, 0, null, null), finalRecipient);
		}
	}

	@Override
	public void loadInstanceCancel(int resourceId, int language, IFXIdent key, IFXResourcesListener listener, Object finalRecipient) {
	}

	@Override
	public void loadInstanceState(int resourceId, int language,	IFXIdent key, IFXResourcesListener listener, Object finalRecipient) {
	}

	@Override
	public IFXResourceState loadInstanceStateSynchronously(int resourceId, int language, IFXIdent key)	throws IFXException {
		// Always returns state (0, 0), whatever the id or key.
		return new IFXResourceState(0, 0);
	}

	/**
	 * Ignores key, domain and clazz and returns the stored bytes under "user", which
	 * storeSerializable writes. The bytes are not turned into an instance of clazz.
	 */
	@Override
	public Object loadSerializable(String key, String domain, Class<? extends IFXSerializable> clazz)	throws IFXException {
		try {
			byte[] obj = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
	        	@Override
	        	public byte[] run(SQLiteDatabase db) {              
	        		return new DAOAccess(db, synchronizer.getContext()).getValue("user");
	        	}
			});                  
        	return obj;	
		} catch (Exception ex) {
			Log.e("IFXCore", ex.getMessage(), ex);
			throw new IFXException("Could not instantiate serializable", ex);
		}		
	}
	
	@Override
	public Object loadSerializable(String key, Class<? extends IFXSerializable> clazz) throws IFXException {
		// Forwards with a null domain, which the overload above ignores anyway.
		return loadSerializable(key, null, clazz);
	}

	@Override
	public void registerResource(IFXResource resource) throws IFXException {
		// Both overloads append unconditionally; this one and the domain variant store the
		// resource the same way.
		list.add(resource);
	}

	@Override
	public void registerResource(IFXResource resource, String domainName) throws IFXException {
		list.add(resource);
	}
	
	@Override
	public void registerSyncDomain(String domainName, String cryptKey) throws IFXException {
	}

	@Override
	public void storeInstance(int resourceId, int language, IFXIdent key, Object blob, IFXResourcesListener resourceHandler, Object pHandle) throws IFXException	{	
	}

	@Override
	public void storeInstance(int resourceId, int language, IFXIdent key, String domainName, Object blob, IFXResourcesListener resourceHandler, Object pHandle) throws IFXException {
	}

	@Override
	public void checkMemory() {
	}

	@Override
	public void storeInstanceSynchronously(int resourceId, int language, IFXIdent key, Object blob) throws IFXException {
		// The key is cast before the switch, so a key that is not an IFXIdentByteArray throws
		// ClassCastException even for ids that would fall to the default case.
		final byte[] idBytes = ((IFXIdentByteArray)key).getIdByteArray(); 
		final String tableName = synchronizer.getTableName(resourceId);
		// Id 14 inserts or updates the list row; ids 15 to 17 insert. blob must be a byte[], and
		// any other id throws.
		switch (resourceId) {
		case 14:
			DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {                 
	        		new DAOAccess(db, synchronizer.getContext()).insertOrUpdateList(tableName, idBytes, (byte[])blob);
	        		return null;
	            }
			});
			break;
		case 15:
		case 16:
		case 17:
			DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {                 
	        		new DAOAccess(db, synchronizer.getContext()).insertWithBlobIdOnly(tableName, idBytes, (byte[])blob);
	        		return null;
	            }
			});
			break;
		default:
			throw new IFXException("NO IMPLEMENTED");
		}
	}
	
	@Override
	public void storeInstanceSynchronously(int resourceId, int language, IFXIdent key, final String cryptKey, Object blob) throws IFXException {
		try {
			// The old synced user is deleted in its own query before the new one is inserted; if
			// encrypting or inserting then fails, the table is left empty and an IFXException is thrown.
			DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {                 
	        		new DAOAccess(db, synchronizer.getContext()).delete("synced_user");
	        		return null;
	            }
			});
			DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {                 
        			final byte[] buffer = (byte[])blob;
	        		try {
		        		if (cryptKey != null && !cryptKey.equals("") && !cryptKey.equals("null")) {
		        			   byte[] data = SecurityUtils.encryptBytes(buffer, cryptKey.getBytes());
		        			   new DAOAccess(db, synchronizer.getContext()).insertBlob("synced_user", data);
		        		} else {
		        			new DAOAccess(db, synchronizer.getContext()).insertBlob("synced_user", buffer);
		        		}
					} catch (Exception e) {
						Log.e("IFXCore", "storeInstanceSynchronously exception while encrypting synced user details", e);
						// The checked exception is wrapped so it can leave run(). It is caught at
						// the outer catch, whose getCause() then recovers the original encryption
						// or insert exception.
						throw new RuntimeException(e);
					}
	        		return null;
	            }
			});
		} catch (Exception ex) {
			Log.e("IFXCore", ex.getMessage(), ex);
			throw new IFXException(ex.getMessage(), ex.getCause());
		}	
	}

	@Override
	public void storeSerializable(final String key, String domainName, Object blob) throws IFXException {
		try {
			DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {                 
	        		new DAOAccess(db, synchronizer.getContext()).delete("user");
	        		return null;
	            }
			});
			DatabaseManager.getInstance().executeQuery(new ObjectMapQueryExecutor() {
	        	@Override
	        	public HashMap<IFXIdent, Object> run(SQLiteDatabase db) {                 
        			final byte[] buffer = (byte[])blob;
        			new DAOAccess(db, synchronizer.getContext()).insertBlob("user", buffer);
	        		return null;
	            }
			});
		} catch (Exception ex) {
			Log.e("IFXCore", ex.getMessage(), ex);
			throw new IFXException(ex.getMessage(), ex.getCause());
		}		
	}

	@Override
	public void deleteSerializable(String key) throws IFXException {
		
	}

	@Override
	public boolean syncDomain(String domainName, int language, IFXSyncListener syncDelegate, Object configData, String cryptKey) {       
		this._syncThread = new SyncThread(syncDelegate, getLanguage(language), (byte[])configData, cryptKey);
		this._syncThread.start();
		return true;
	}

	@Override
	public IFXSyncInfo getSyncInfo(String domainName, int language) {
		// Never returns null: a missing record or any exception gives a fresh IFXSyncInfo of 0, 0
		// and the app's current sync version.
		IFXSyncInfo info = null;
		Log.d("IFXCore", "ResourceManagerImpl.getSyncInfo started for language " + language);
		try {
			info = synchronizer.loadUserSyncInfo(language);
			if (info == null) {
				info = new IFXSyncInfo(0, 0, App.getSyncVersion());
			}
		} catch (Exception ex) {
			Log.e("IFXCore", ex.getMessage(), ex);
			info = new IFXSyncInfo(0, 0, App.getSyncVersion());
		}
		Log.d("IFXCore", "ResourceManagerImpl.getSyncInfo finished for language " + language);
		return info;
	}


	@Override
	public void saveShopSpecifier(byte[] data) {
		// Passes the bytes straight to the synchronizer, which loadShopSpecifier later reads back.
		synchronizer.saveShopSpecifier(data);
	}
	
	@Override
	public void storeUserSyncInfo(long timestamp, int type, int shopId, int version) {
		// Delegates unchanged; deleteDomainResourcesSynchronously uses the same call to reset the
		// record for 999.
		synchronizer.storeUserSyncInfo(timestamp, type, shopId, version);
	}
	
	/**
	 * Maps -1 to the default language 0 and passes other values through, so -1 becomes 0 and 3
	 * stays 3.
	 */
	private int getLanguage(int language) {
		return language == -1 ? 0 : language;
	}

}
