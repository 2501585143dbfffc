/*
 * Abstract base for syncing a client's local SQLite store with a remote sync server over HTTP. It
 * reaches the database only through DatabaseManager.executeQuery and DAOAccess. init and
 * loadShopSpecifier fetch a shop specifier blob from the config URL. createUpLoadBytes builds a
 * request body; initWithDomain posts it to the sync URL, waits for the reply, and passes it to
 * readSyncAnswer, which reads a binary stream shop by shop, fills tables through the subclass
 * methods snycData and storeUserFiltered, records a per-shop status in sync_domain and reports
 * progress. isFullSync is set during the shop pass and read later in that pass by storeUserData,
 * and searchFinished is set when that pass ends or when the search task calls back.
 */
package com.pelmeria.android.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;

import com.pelmeria.android.ifxcore.IFXResourcesListener;
import com.pelmeria.android.ifxcore.IFXSyncInfo;
import com.pelmeria.android.ifxcore.IFXSyncListener;
import com.pelmeria.android.ifxcore.ProgressListener;
import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.sync.db.DAOAccess;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.QueryExecutor;
import com.pelmeria.android.sync.exceptions.SessionExpiredException;
import com.pelmeria.android.sync.exceptions.SyncException;
import com.pelmeria.android.sync.exceptions.SyncOutOfServiceException;
import com.pelmeria.android.sync.handlers.SearchResponseHandler;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.model.SyncInfo;
import com.pelmeria.android.sync.util.Original;
import com.pelmeria.android.sync.util.SecurityUtils;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.SyncOutputStream;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public abstract class Synchronizer {
	
	/**
	 * Only read and written through getSyncInfo and setSyncInfo in the code shown here.
	 */
	protected SyncInfo syncInfo;
	/**
	 * Keyed by "configUrl", "syncUrl" and "resourceUrl". init, initWithDomain and
	 * loadShopSpecifier look up the first two by these exact keys, so a map passed to setUrls must
	 * use the same keys.
	 */
	protected Map<String, String> urls = new HashMap<String, String>();
	protected Context context;
	/**
	 * Passed, together with path, to every HttpAsyncTask this class creates.
	 */
	protected int httpTimeout;
	protected String path;
	/**
	 * Compared with the version in each sync answer; a mismatch aborts the answer with
	 * SyncOutOfServiceException.
	 */
	protected int syncVersion;
	/**
	 * Shop id that marks the user block in a sync answer and the user row in sync_domain, so it
	 * must not clash with a real shop id.
	 */
	protected static final int USER_LANGUAGE = 999;
	/**
	 * Set to true at the end of readSyncAnswer when no search is needed, otherwise by the search
	 * task's callback. Callers can poll it through isSearchFinished.
	 */
	protected boolean searchFinished = false;
	/**
	 * Reset at the start of every sync answer. It becomes true once any regular shop arrives with
	 * syncMode 1, and storeUserData reads it later in the same answer.
	 */
	protected boolean isFullSync = false;


	/**
	 * Stores the three URLs under the keys that the rest of the class looks up.
	 */
	public Synchronizer(String configUrl, String syncUrl, String resourceurl, Context context, int httpTimeout, String path, int syncVersion) {
		urls.put("configUrl", configUrl);
		urls.put("syncUrl", syncUrl);
		urls.put("resourceUrl", resourceurl);
		this.context = context;
		this.httpTimeout=httpTimeout;
		this.path=path;
		this.syncVersion=syncVersion;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Resource, image and icon loading is left to subclasses; no method shown in this class calls
	 * these three.
	 */
	public abstract byte[] loadOrFetchResource(final int requestCode, final int shopId, final String interfaceId, final int maxWidth) throws Exception;

	public abstract byte[] loadOrFetchImage(final IFXIdent articleId, final int pos, final String language, int maxWidth, int maxHeight, int requestCode, final IFXResourcesListener eventListener, final Object tag, Original original) throws Exception;

	public abstract byte[] loadOrFetchIcon(final IFXIdent articleId, final int pos, final String language, int maxWidth, int maxHeight, int requestCode, final IFXResourcesListener eventListener, final Object tag, Original original) throws Exception;
	
	/**
	 * Adds the blob as a row of shop_specifier without clearing the table first. The
	 * stream-reading overload below deletes the table before it calls this method.
	 */
	public void saveShopSpecifier(final byte[] data) {
		
		
		// The executor returns null because this write produces no result.
		DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
		    
		    @Override
		    public byte[] run(SQLiteDatabase db) { 
		    	DAOAccess dao = new DAOAccess(db, getContext());
		    	dao.insertBlob("shop_specifier", data);
		    	return null;
		    }
		    
		});
	}
	
	/** Fetches the shop specifier from the config url and stores it.
	 * @throws SyncException
	 */
	public void init() throws SyncException {
		
		// If the key is missing, this is null and the request is still attempted, so the failure
		// shows up as a SyncException.
		String configUrl = urls.get("configUrl");
		
		try {
			
			// No listener is passed, so this request reports no progress.
			HttpAsyncTask httpTask = new HttpAsyncTask(this.httpTimeout,this.path,null);
			httpTask.execute(configUrl, new byte[0]);
			// get() blocks the calling thread until the HTTP task completes.
			final byte[] res = httpTask.get();
			
			// A null or empty reply leaves any stored specifier untouched.
			if (res != null && res.length > 0) {
				saveShopSpecifier(res);
			}
		} catch (Exception e) {
			Log.e("IFXCore", e.getMessage(), e);
			// Any failure becomes a SyncException that carries the caught exception's message and
			// its cause.
			throw new SyncException(e.getMessage(), e.getCause());
		}
		
	}

	/** Performs a synchronization.
	 * @param data to be sent to the server in the request
	 * @param eventListener The listener that expects the domain values after they have been synchronized
	 * @param cryptKey for data encryption
	 * @param fullSyncRequested flags if full sync has been requested, for shop tables only. 
	 * */
	public void initWithDomain(byte[] data, IFXSyncListener eventListener, final boolean fullSyncRequested, final String cryptKey) throws SyncException, SessionExpiredException, SyncOutOfServiceException {
		
		long start = System.currentTimeMillis();
		Log.d("IFXCore" , "Synchronizer.startSync started");
		
		String syncUrl = urls.get("syncUrl");

		SyncInputStream syncIs = null;
		
		HttpAsyncTask httpTask;

		// Only ExecutionException and InterruptedException from the task are wrapped below.
		// SessionExpiredException, SyncOutOfServiceException and the SyncExceptions thrown here or
		// in readSyncAnswer propagate unchanged.
		try {

			// Looper.prepare throws if the calling thread already has a looper, so it is called
			// only when the thread has none yet.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			
			httpTask = new HttpAsyncTask(this.httpTimeout,this.path,eventListener);	
			// A null payload is sent as an empty body, not as null.
			httpTask.execute(syncUrl, data == null ? new byte[0] : data);
			byte[] res = httpTask.get();
			
			// These flags are checked before the null test, so an expired session or
			// out-of-service reply is reported as such even when no body arrived.
			if(httpTask.isSessionExpired()){
				throw new SessionExpiredException();
			}
			if(httpTask.isOutOfService()){
				throw new SyncOutOfServiceException();
			}
			
			if (res == null) {
				
				throw new SyncException("Exception occurred while syncing...");
				
			}
			
			syncIs = new SyncInputStream(res);

			// Progress starts at 0.95. Because no ProgressListener is given, every update goes to
			// eventListener.
			readSyncAnswer(eventListener, syncIs, fullSyncRequested, cryptKey, null, 0.95f);
			
			Log.d("IFXCore" , "Synchronizer.startSync finished in " + ((double)(System.currentTimeMillis() - start) / 1000) + " sec");	
			
		} catch (ExecutionException e) {
			
			Log.e("IFXCore", "ExecutionException " + e.getMessage(), e);
			
			throw new SyncException(e.getMessage(), e.getCause());
			
		} catch (InterruptedException e) {
			
			Log.e("IFXCore", "InterruptedException " + e.getMessage(), e);
			
			throw new SyncException(e.getMessage(), e.getCause());
			
		}
	}
	
	/**
	 * Reads the answer in strict wire order. Every skipped readInt, readByte or readString
	 * consumes a field, so removing one shifts all later reads.
	 */
	private void readSyncAnswer(IFXSyncListener eventListener, SyncInputStream syncIs, boolean fullSyncRequested, String cryptKey, ProgressListener progressListener, float progressCounter) throws SyncOutOfServiceException {
		

		syncIs.readInt();
		int version = syncIs.readInt();
		// Stops the whole answer before any table is touched; for example, local version 5 against
		// server version 6 throws.
		if(this.syncVersion != version)
			throw new SyncOutOfServiceException("Mobile Sync version is " + this.syncVersion + " while syncserver sync version is " + version);
		syncIs.readInt();
		syncIs.readByte();
		// A value of 1 forces the user tables to be wiped in storeUserData.
		byte userSyncFlag = syncIs.readByte();							            				
		// Used only as the divisor and multiplier of the progress values.
		int itemsCount = syncIs.readInt();

		syncIs.readString(FieldLength.ONE, false);
		int shopsCount = syncIs.readInt();
		
		// searchShopId below starts at 1 and ends up as the id of the last regular shop processed,
		// which is the shop the search task gets.
		boolean shopsWithBucket = false;
		// shop the search is launched for
		int searchShopId = 1;
		// Cleared here so a full sync flagged by an earlier answer does not leak into this one.
		isFullSync = false;
		
		// When fullSyncRequested is true no shop is read at all: progress jumps to 1, syncFinished
		// fires and searchFinished becomes true.
		for (int i = 0; i < shopsCount && !fullSyncRequested; i++) {

			syncIs.readInt();
			
			int shopid = syncIs.readInt();
			
			// The shop's previous status row is removed before its data is read, so a shop that
			// later fails is written back as status 1 in the catch blocks.
			DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
			    
			    @Override
			    public byte[] run(SQLiteDatabase db) { 
			    	DAOAccess dao = new DAOAccess(db, getContext());
			    	dao.deleteUserSyncInfo("sync_domain", shopid);
			    	return null;
			    }
			    
			});

			// syncMode 1 marks a full (bucket) sync for this shop; the value is passed on to every
			// table write.
			byte syncMode = syncIs.readByte();

			long timeStamp = syncIs.readLong();
			syncIs.readInt();
			

			// Shop 0 carries shared tables: the specifier followed by tables 3, 4, 9, 10 and 20
			// (price, stock, icon, image and document in getTableName).
			if (shopid == 0) {
				
				// This first step uses the running counter: for example, 0.95 with 4 items gives
				// 0.2375. Later steps use fixed percentages instead.
				float counter = progressCounter / (float)itemsCount ;
				
				try {
					setProgress(progressListener, eventListener, counter);
					progressCounter += saveShopSpecifier(syncIs, shopid);
					setProgress(progressListener, eventListener, getCounter(95.25f, itemsCount));	
					progressCounter += snycData(syncIs, shopid, 3, syncMode);
					setProgress(progressListener, eventListener, getCounter(95.5f, itemsCount));	
					progressCounter +=snycData(syncIs, shopid, 4, syncMode);
					setProgress(progressListener, eventListener, getCounter(95.75f, itemsCount));	
					progressCounter += snycData(syncIs, shopid, 9, syncMode);
					setProgress(progressListener, eventListener, getCounter(96f, itemsCount));	
					progressCounter += snycData(syncIs, shopid, 10, syncMode);
					setProgress(progressListener, eventListener, getCounter(96.25f, itemsCount));
					
					// DOCUMENT
					progressCounter += snycData(syncIs, shopid, 20, syncMode);
					setProgress(progressListener, eventListener, getCounter(96.5f, itemsCount));	 
					
					// Status 2 marks success. It is written only after every table of the shop has
					// been read.
					storeUserSyncInfo(timeStamp, 2, shopid, version);
				} catch (Exception e) {
					Log.e("IFXCore", "ExecutionException " + e.getMessage(), e);
					// A failure stores status 1 with the server timestamp, and the loop goes on
					// with the next shop entry from the current stream position.
					storeUserSyncInfo(timeStamp, 1, shopid, version);
				} catch (OutOfMemoryError oom){
					// OutOfMemoryError is not an Exception, so it needs its own catch to record
					// the failure. The user block below has no such catch.
					Log.e("IFXCore", "File too large to fit into available memory " + oom.getMessage(), oom);
					storeUserSyncInfo(timeStamp, 1, shopid, version);
				}

			}
			else if (shopid == USER_LANGUAGE) {
				// The user block runs storeUserData, which may wipe the user tables depending on
				// isFullSync, so it sees only full syncs of shops read before it.
				try {
					progressCounter += storeUserData(syncIs, shopid, syncMode, cryptKey, userSyncFlag);
					setProgress(progressListener, eventListener, getCounter(99.75f, itemsCount));
					storeUserSyncInfo(timeStamp, 2, shopid, version);
				} catch (Exception e) {
					Log.e("IFXCore", "ExecutionException " + e.getMessage(), e);
					storeUserSyncInfo(timeStamp, 1, shopid, version);
				} 
			}
			else {
				try {
					// Any regular shop in full mode triggers the search after the loop and makes
					// storeUserData wipe the user tables.
					if (syncMode == 1){
						shopsWithBucket = true;
						isFullSync = true;
					}

					// Shop rows come first, then the tables 2, 5, 6, 7, 8, 11 and 22 to 26 in this
					// fixed order, which must match the server stream.
					progressCounter += writeShops(syncIs, shopid);
					setProgress(progressListener, eventListener, getCounter(96.75f, itemsCount));
					progressCounter += snycData(syncIs, shopid, 2, syncMode);
					setProgress(progressListener, eventListener, getCounter(97f, itemsCount));
					progressCounter += snycData(syncIs, shopid, 5, syncMode);
					setProgress(progressListener, eventListener, getCounter(97.25f, itemsCount));
					progressCounter += snycData(syncIs, shopid, 6, syncMode);
					setProgress(progressListener, eventListener, getCounter(97.5f, itemsCount));
					progressCounter += snycData(syncIs, shopid, 7, syncMode);
					setProgress(progressListener, eventListener, getCounter(97.75f, itemsCount));
					progressCounter += snycData(syncIs, shopid, 8, syncMode);
					setProgress(progressListener, eventListener, getCounter(98f, itemsCount));
					progressCounter += snycData(syncIs, shopid, 11, syncMode);
					setProgress(progressListener, eventListener, getCounter(98.25f, itemsCount));		
					
					// INFO - CONFIGURATION
					
					progressCounter += snycData(syncIs, shopid, 22, syncMode);
					setProgress(progressListener, eventListener, getCounter(98.5f, itemsCount));
					
					progressCounter += snycData(syncIs, shopid, 23, syncMode);
					setProgress(progressListener, eventListener, getCounter(98.75f, itemsCount));
					
					progressCounter += snycData(syncIs, shopid, 24, syncMode);
					setProgress(progressListener, eventListener, getCounter(99f, itemsCount));
					
					progressCounter += snycData(syncIs, shopid, 25, syncMode);
					setProgress(progressListener, eventListener, getCounter(99.25f, itemsCount));
					
					progressCounter += snycData(syncIs, shopid, 26, syncMode);
					setProgress(progressListener, eventListener, getCounter(99.5f, itemsCount));
					
					storeUserSyncInfo(timeStamp, 2, shopid, version);
				} catch (Exception e) {
					Log.e("IFXCore", "ExecutionException " + e.getMessage(), e);
					storeUserSyncInfo(timeStamp, 1, shopid, version);
				} catch (OutOfMemoryError oom){
					Log.e("IFXCore", "File too large to fit into available memory " + oom.getMessage(), oom);
					storeUserSyncInfo(timeStamp, 1, shopid, version);
				}
				
				// Assigned even when the shop failed, so the search may target a shop whose status
				// is 1.
				searchShopId = shopid;
			}
			
		}
		
		// Sends the final value 1 even after shop failures.
		setProgress(progressListener, eventListener, 1);		
		
		if(eventListener != null){
			eventListener.syncFinished();
		}
		
		// The search runs asynchronously, so this method returns before searchFinished is set.
		if(shopsWithBucket){
			// Search is launched after a full shop sync
			SearchEngineAsyncTask task = new SearchEngineAsyncTask(new SearchResponseHandler(){
				@Override
				public void searchCompleted() {
					// These callbacks are the only writers of searchFinished while a search is
					// running; a failure leaves it false.
					searchFinished = true;
				}
				@Override
				public void searchFailed(Exception e) {
					searchFinished = false;
				}
			}, searchShopId);
			try {
				task.execute();
			} catch (Exception e) {
				Log.e("IFXCore", e.getMessage(), e);
			}
		}else {
			// Without a full shop sync there is nothing to search, so the flag is set at once.
			searchFinished = true;
		}
	}

	public boolean isSearchFinished() {
		return searchFinished;
	}

	public void setSearchFinished(boolean searchFinished) {
		this.searchFinished = searchFinished;
	}
	
	
	
	/**
	 * A ProgressListener takes precedence; the event listener is used only when there is none, and
	 * with neither the update is dropped.
	 */
	private void setProgress(ProgressListener progressListener, IFXSyncListener eventListener, float prCounter){
		
		if(progressListener == null) {
			if(eventListener != null)
				eventListener.setSyncProgress(prCounter);
		}
		else progressListener.setProgress(prCounter);
		
	}

	/**
	 * Replaces the stored specifier with the one in the stream and returns the record count, which
	 * the caller adds to its progress counter.
	 */
	private int saveShopSpecifier(SyncInputStream syncIs, int shopId) throws SyncException {

		try {

			// Leading flag of the table block, read only to advance the stream.
			syncIs.readBoolean();
			
			DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
			    
			    @Override
			    public byte[] run(SQLiteDatabase db) { 
			    	DAOAccess dao = new DAOAccess(db, getContext());
			    	// Cleared before the count is read, so a count other than 1 leaves
			    	// shop_specifier empty.
			    	dao.delete("shop_specifier");
			    	return null;
			    }
			    
			});


			int count = syncIs.readInt();

			// Only a count of exactly 1 reads a record, made of an int, a length and that many
			// bytes.
			if (count == 1) {

				syncIs.readInt();
				int length = syncIs.readInt();
				
				byte[] data = syncIs.readByteArray(length);
				if (data != null && data.length > 0) {
					
					saveShopSpecifier(data);

				}

			}

			// Trailing flag and int close the table block and must be consumed before the next
			// table.
			syncIs.readBoolean();
			syncIs.readInt();

			return count;

		} catch (Exception e) {
			Log.e("IFXCore", e.getMessage(), e);
			throw new SyncException(e.getMessage(), e.getCause());
		}
	}
	

	/**
	 * Replaces this shop's row in the shop table with the single record in the stream and returns
	 * the record count sent by the server.
	 */
	private int writeShops(final SyncInputStream in, final int shopId) {	
		

		in.readBoolean();
		
		DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
		    
		    @Override
		    public byte[] run(SQLiteDatabase db) { 
		    	DAOAccess dao = new DAOAccess(db, getContext());
		    	// Removes only rows of this shop id; other shops keep their rows.
		    	dao.deleteByShopId("shop", shopId);
		    	return null;
		    }
		    
		});


		// Exactly one record is read below, whatever this count says.
		int recordCount = in.readInt();
		in.readInt();
		int length = in.readInt();
		
		DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
		    
		    @Override
		    public byte[] run(SQLiteDatabase db) { 
		    	DAOAccess dao = new DAOAccess(db, getContext());
		    	// The record bytes are read from the stream inside the callback, before the
		    	// trailing flag and int below.
		    	dao.insertWithShopIdOnly("shop", shopId, in.readByteArray(length));
		    	return null;
		    }
		    
		});

		in.readBoolean();
		in.readInt();

		// Returned for the caller's progress sum, not the number of rows written.
		return recordCount;

	}


	
	/**
	 * stores user related data
	 * */
	private int storeUserData(final SyncInputStream syncIs,final  int shopid, byte syncMode, final String cryptKey, byte userSyncFlag) throws SyncException {	

		// Starts at 1 for the user record and drops to 0 if the stream has none; the four filtered
		// tables then add their counts.
		int resultCount = 1;

		// -- DELETE -------------------
		if (syncMode == 1 || userSyncFlag == 1 || isFullSync) {
			// Shopping list and stored user are wiped when this shop, the answer's user flag or an
			// earlier shop in this answer asks for a full sync.
			Log.d("IFXCore", "Full sync: deleting shopping list table..");
			
			DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
			    
			    @Override
			    public byte[] run(SQLiteDatabase db) { 
			    	DAOAccess dao = new DAOAccess(db, getContext());
			    	dao.delete("shopping_list");
			    	return null;
			    }
			    
			});

			DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
				
				@Override
				public byte[] run(SQLiteDatabase db) { 
					DAOAccess dao = new DAOAccess(db, getContext());
					dao.delete("synced_user");
					return null;
				}
				
			});
		}

		// user		
		try {
			syncIs.readBoolean();
			int count = syncIs.readInt();

			if (count == 1) {
				syncIs.readInt();
				int length = syncIs.readInt();
				// With a null second argument concatenateByteArrays returns the first array
				// unchanged.
				final byte[] resultData = concatenateByteArrays(syncIs.readByteArray(length), null);
				if(resultData!=null && resultData.length>0){
					
					DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
						
						@Override
						public byte[] run(SQLiteDatabase db) { 
							DAOAccess dao = new DAOAccess(db, getContext());
							// Cleared again before the insert, so synced_user holds at most one
							// row.
							dao.delete("synced_user");
							return null;
						}
						
					});
					
					DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
					    
					    @Override
					    public byte[] run(SQLiteDatabase db) { 
					    	try {
								// With a key that is non-null, non-empty and not the text "null",
								// the record is stored encrypted using the key's bytes
								// in the platform default charset. An encryption or insert failure
								// is only logged, which leaves synced_user empty.
								if(cryptKey!=null && !cryptKey.equals("") && !cryptKey.equals("null")){
									byte[] crypted = SecurityUtils.encryptBytes(resultData, cryptKey.getBytes());										
									DAOAccess dao = new DAOAccess(db, getContext());
							    	dao.insertBlob("synced_user", crypted);
								}
								else {
									DAOAccess dao = new DAOAccess(db, getContext());
							    	dao.insertBlob("synced_user", resultData);			
								}
							} catch (Exception e) {
								Log.e("IFXCore", e.getMessage(), e);
							} 
					    	return null;
					    }
					    
					});
					
					
				}
			}
			else {
				// No user record in the stream: the user is counted as 0 and the stored user stays
				// as it was.
				resultCount = 0;
			}
			

			// Closes the user table block; the filtered tables read below start right after it.
			syncIs.readBoolean();
			syncIs.readInt();

			// Tables 14 to 17 are shopping_list, user_order, address and payment_method in
			// getTableName, all with resources id 2.
			resultCount += storeUserFiltered(syncIs, shopid, 14, 2, syncMode);
			resultCount += storeUserFiltered(syncIs, shopid, 15, 2, syncMode);
			resultCount += storeUserFiltered(syncIs, shopid, 16, 2, syncMode);
			resultCount += storeUserFiltered(syncIs, shopid, 17, 2, syncMode);
		} catch (Exception e) {
			Log.e("IFXCore", e.getMessage(), e);
			// The caller catches this and records status 1 for the user block.
			throw new SyncException(e.getMessage(), e.getCause());
		}
		return resultCount;
	}

	
	/**
	 * Returns val as four little-endian bytes.
	 */
	protected byte[] writeIntAsByte(int val){
		byte[] result = new byte[4];
		writeInt(val, result);
		return result;
	}
	
	/**
	 * Writes low byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}. line must hold at least
	 * four bytes.
	 */
	public void writeInt(int val, byte[] line) {
		line[0] = (byte)(val >>> 0);
		line[1] = (byte)(val >>> 8);
		line[2] = (byte)(val >>> 16);
		line[3] = (byte)(val >>> 24);
	}
	
	
	/**
	 * timestamp per utente in chiaro per determinare la data di sincronizzazione
	 * 
	 * @param timeStamp
	 * @param status 1:fail 2:success
	 * */
	public synchronized void storeUserSyncInfo(final long timeStamp, final int status, final int shopId, int currentMobileSyncVersion){

		// The record is a long timestamp followed by int status and int version; loadUserSyncInfo
		// reads it back in the same order.
		SyncOutputStream out = new SyncOutputStream();

		out.writeLong(timeStamp);
		out.writeInt(status);
		out.writeInt(currentMobileSyncVersion);
		
		final byte[] data = out.getBuffer();

		DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
		    
		    @Override
		    public byte[] run(SQLiteDatabase db) { 
		    	DAOAccess dao = new DAOAccess(db, getContext());
		    	// Keyed by shop id, so each shop keeps one status row.
		    	dao.insertOrUpdateSyncDomain("sync_domain", shopId, data);
		    	return null;
		    }
		    
		});
	}

	
	/**
	 * Loads the stored sync info of the given shop, or null if there is none.
	 * */	
	
	public IFXSyncInfo loadUserSyncInfo( final int shopId){
		// Stays null when the shop has no row in sync_domain.
		IFXSyncInfo ret = null;

		byte[] result = DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
		    
		    @Override
		    public byte[] run(SQLiteDatabase db) { 
		    	DAOAccess dao = new DAOAccess(db, getContext());
		    	return dao.getByShopId("sync_domain", shopId);
		    }
		    
		});

		// The fields are read in the order storeUserSyncInfo wrote them.
		if (result != null) {
			SyncInputStream in = new SyncInputStream(result);
			long timeStamp  = in.readLong();
			int status = in.readInt();
			int version = in.readInt();
			ret = new IFXSyncInfo(timeStamp, status, version);
		}	
		
		return ret;
	}

	/**
	 * Returns the stored user bytes, decrypted when a usable key is given, or null when no row
	 * exists or decryption fails.
	 */
	public byte[] readUser(final String cryptKey)  {
		byte[] user = DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
		    
		    @Override
		    public byte[] run(SQLiteDatabase db) { 
		    	DAOAccess dao = new DAOAccess(db, getContext());
		    	return dao.getValue("synced_user");
		    }
		    
		});
		// Uses the same key test as storeUserData. A key given here for data stored unencrypted
		// would fail to decrypt and yield null.
		if(user != null && cryptKey != null && !cryptKey.equals("") && !cryptKey.equals("null")){
			try {
				user = SecurityUtils.decryptBytes(user, cryptKey.getBytes());
			} catch (Exception e) {
				Log.e("IFXCore", "readUser exception " + e.getMessage(), e);
				user = null;
			}
		}
		return user;
	}
	
	/**
	 * Returns the stored specifier, or fetches it from the config URL when no row exists; HTTP and
	 * task exceptions propagate to the caller.
	 */
	public byte[] loadShopSpecifier() throws Exception {
		
		 byte[] specifier = DatabaseManager.getInstance().executeQuery( new QueryExecutor() {
				    
				    @Override
				    public byte[] run(SQLiteDatabase db) { 
				    	DAOAccess dao = new DAOAccess(db, getContext());
				    	return dao.getValue("shop_specifier");
				    }
				    
				});
		
			// Only a missing row triggers the fetch; a stored empty value would be returned as is.
			if (specifier == null) {
				
				String configUrl = urls.get("configUrl");
					
					HttpAsyncTask httpTask = new HttpAsyncTask(this.httpTimeout,this.path,null);
					httpTask.execute(configUrl,new byte[0]);
					specifier = httpTask.get();
					
					// Only a non-empty reply is stored, but the reply is returned even when null
					// or empty.
					if (specifier != null && specifier.length > 0) {
						
						saveShopSpecifier(specifier);
					}

			}
			
		return specifier;
		
		
	}
	
	/**
	 * Returns the live map, so changes made by the caller affect later requests.
	 */
	public Map<String, String> getUrls() {
		return this.urls;
	}

	public void setUrls(Map<String, String> map) {
		this.urls = map;
	}

	public SyncInfo getSyncInfo() {
		return this.syncInfo;
	}

	public void setSyncInfo(SyncInfo syncInfo) {
		this.syncInfo = syncInfo;
	}

	
	/**
	 * Returns dest followed by orig: {1,2} and {3} give {1,2,3}. With orig null, dest itself is
	 * returned, and dest must not be null when orig is given.
	 */
	protected byte[] concatenateByteArrays(byte[] dest, byte[] orig){
		byte newArray[];
		
		if(orig==null){
			newArray = dest;
		}
		else{
			newArray = new byte[dest.length+orig.length];
			System.arraycopy(dest, 0, newArray, 0, dest.length);
			// Offset newArray.length - orig.length equals dest.length, so orig starts right after
			// dest.
			System.arraycopy(orig, 0, newArray, newArray.length-(orig.length), orig.length);
		}
		return newArray;
	}
	
	/**
	 * Subclasses decode one table, identified by the ids in getTableName, and return a count that
	 * readSyncAnswer adds to its progress counter.
	 */
	protected abstract int snycData(final SyncInputStream syncIs, final int shopId, int tableId, byte syncMode) throws Exception;

	
	/**
	 * Subclasses decode one user table; the returned count is added to storeUserData's result.
	 */
	protected abstract int storeUserFiltered(SyncInputStream syncIs, int shopId, int tableId, int resourcesId, byte syncMode) throws Exception ;

	
	
	/**
	 * 
	 * Prepares the data to be sent to the server containing user, shop list and order list.
	 * 
	 * @param pBlob	user blob to send; if null the stored user is sent
	 * @param shopsCount The amount of shops
	 * @param shopsBytes The shop list, each one in its own byte Array
	 * @param ordersCount The amount of orders
	 * @param ordersBytes The order list, each one in its own byte Array
	 * @param shopid The shop whose sync timestamp is sent, -1 for shop 1
	 * @param cryptKey key to decrypt the stored user
	 *
	 * @return Resulting array in which the data is written to
	 */
	
	public byte[] createUpLoadBytes(byte[] pBlob, int shopsCount, byte[] shopsBytes, int ordersCount, byte[] ordersBytes, int shopid, String cryptKey) {
		
		// Header: a 0x03 byte and an int 0, then a sequence of shop id and last sync timestamp
		// entries, where 0 stands for never synced.
		SyncOutputStream out = new SyncOutputStream();
		
		out.writeByte((byte) 0x03);
		out.writeInt(0);
		
		// Shop 0's timestamp is written without its id, right after the header.
		IFXSyncInfo si = loadUserSyncInfo(0);
		if (si != null) {
			out.writeLong(si.getTimeStamp());
		}
		else {
			out.writeLong(0);
		}
		
		// -1 is mapped to shop 1 before both the id and its timestamp are written.
		if (shopid == -1) shopid = 1;
		out.writeInt(shopid);
		si = loadUserSyncInfo(shopid);
		if (si != null) {
			out.writeLong(si.getTimeStamp());
		}
		else {
			out.writeLong(0);
		}
		
		// The user block is always sent, with its own last sync timestamp.
		out.writeInt(USER_LANGUAGE);
		si = loadUserSyncInfo(USER_LANGUAGE);
		if (si != null) {
			out.writeLong(si.getTimeStamp());
		}
		else {
			out.writeLong(0);
		}
		
		
		// A fixed count of 1 for the single user blob that follows.
		int shopsCount2 = 1;
		out.writeInt(shopsCount2);
		out.writeInt(0);
		
		// user
		
		byte[] readUser = readUser(cryptKey);
		
		// readUser is still called when pBlob is given, but its result is then ignored. If both
		// are null, writeBlob receives null.
		if(pBlob!=null){
			out.writeBlob(pBlob, false);
		}
		else{
			out.writeBlob(readUser,false);
		}
		
		// Written between the user blob and the shop list count.
		out.writeInt(0);
		
		// shopping list
		
		out.writeInt(shopsCount);
		
		// The count is always written, while the bytes are written only when the count is positive
		// and the array is present.
		if(shopsCount > 0 && shopsBytes!=null){
			out.writeByteArray(shopsBytes);
		}
		
		// orders
		
		out.writeInt(ordersCount);
		// The same rule as the shop list: the count is always written, the bytes only when
		// present.
		if(ordersCount > 0 && ordersBytes!=null){
			out.writeByteArray(ordersBytes);
		}
		
		// The buffer holds every field in the order written above, which the server must parse in
		// the same order.
		return out.getBuffer();
		
	}
	
	public boolean isFullSync() {
		return isFullSync;
	}

	/**
	 * Returns the relative progress value for the given percentage.
	 * 
	 * @param percent Percentage of the whole synchronization
	 * @param total The number of items in this synchronization
	 * 
	 * @return Relative value for status update in the progress bar
	 */
	
	private float getCounter(float percent, float total){
		// total cancels out, so the result is percent / 100: 96.5 gives 0.965 for any nonzero
		// total. A total of 0 yields NaN.
		return ((percent*total)/(float)100)/total;

	}
	
	/**
	 * Maps the table ids used in sync answers to local table names.
	 */
	public String getTableName(int tableId){
		
		switch(tableId){
		case 0:
			return "shop_specifier";
		case 1:
			return "shop";
		case 2:
			return "article";
		case 3:
			return "price";
		case 4:
			return "stock";
		case 5:
			return "department";
		case 6:
			return "packaging";
		case 7:
			return "store";
		case 8:
			return "article_detail";
		case 9:
			return "icon";
		case 10:
			return "image";
		case 11:
			return "department_detail";
		case 13:
			return "synced_user";
		case 14:
			return "shopping_list";
		case 15:
			return "user_order";
		case 16:
			return "address";
		case 17:
			return "payment_method";
		case 20:
			return "document";
		case 21:
			return "document_info";
		case 22:
		// Ids 22 and 23 both map to the supplier table.
		case 23:
			return "supplier";
		case 24:
			return "information";
		case 25:
			return "configuration_profile";
		case 26:
			return "configuration_article_group";
		// Unlisted ids, such as 12, give an empty name.
		default: return "";
		}	
		
	}
		
	

}
