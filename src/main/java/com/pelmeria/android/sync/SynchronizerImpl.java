/*
 * Applies sync-server payloads to the local SQLite databases, and serves resources, images and
 * icons from those databases, asking the server only when a row is missing. snycData is the entry
 * point: it picks a strategy by syncType (0 differential, 1 full) and by resource id. Each
 * strategy reads two blocks from the SyncInputStream, each a type byte and an int item count; the
 * first block holds inserts and the second holds deletions. handleInsertedBlock and
 * handleDeletedBlock route a block to a bulk helper, which opens a prepared statement through
 * DatabaseManager, feeds it one row per item and ends it with bulkEnd. Articles (2) and
 * departments (5) are also written to per-shop search tables in SearchEngineDatabaseManager.
 */
package com.pelmeria.android.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelmeria.android.ifxcore.IFXResourcesListener;
import com.pelmeria.android.ifxcore.identifier.IFXIdent;
import com.pelmeria.android.ifxcore.identifier.IFXIdent32WithArgs;
import com.pelmeria.android.sync.db.DAOAccess;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.QueryExecutor;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;
import com.pelmeria.android.sync.icons.IconThread;
import com.pelmeria.android.sync.model.FieldLength;
import com.pelmeria.android.sync.util.IdUtils;
import com.pelmeria.android.sync.util.Original;
import com.pelmeria.android.sync.util.SyncInputStream;
import com.pelmeria.android.sync.util.TextNormalizer;
import com.pelmeria.android.sync.util.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implementation for synchronizing the resources into the local databases.
 */
public class SynchronizerImpl extends Synchronizer {
    /**
     * Passes every setting unchanged to Synchronizer and adds no state of its own.
     */
    public SynchronizerImpl (String urlPrefix, String applicationKey, String passPhrase,
            Context context, int connectTimeout , String delimiter , int debugFlag){
        super(urlPrefix, applicationKey, passPhrase, context, connectTimeout, delimiter, debugFlag);
    }

    /**
     * Dispatches one resource payload and returns the number of items announced in both block
     * headers. With syncType 1 it clears the stored data first and then reloads it through
     * standardSync. Any syncType other than 0 or 1 returns 0 without reading the stream.
     */
    @Override
    protected int snycData(SyncInputStream sis, final int shopId, final int resourceId, final byte syncType) throws Exception{
        switch (syncType) {
            case 0:
                // differential transfer
                switch (resourceId) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 22:
                    case 24:
                    case 25:
                    case 26:
                        // These resources use the shared insert and delete routing for both
                        // blocks.
                        return diffStandardSync(sis, shopId, resourceId, 2, syncType);

                    case 9:
                        // Resource 9 treats its first block as icons to drop, so a later
                        // loadOrFetchIcon for those ids misses in the database and goes to the
                        // server.
                        return diffExecuteIconTypeBlock(sis, shopId, resourceId, 2);

                    case 10:
                    case 11:
                    case 20:
                        // For these resources only the deletion block changes the database; see
                        // diffIncrementalSync.
                        return diffIncrementalSync(sis, shopId, resourceId, 2);

                    case 23:
                        // Resource 23 has its items counted, but no rows are changed.
                        return diffNoSync(sis);
                    // An unlisted resource returns 0 and reads nothing from the stream.
                    default:
                        return 0;
                }

            case 1: {
                // full transfer: clear the existing data first
                switch (resourceId) {
                    case 3:
                    case 4:
                    case 9:
                    case 10:
                    case 20:
                        DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

                            @Override
                            public byte[] run(SQLiteDatabase db) {
                                DAOAccess access = new DAOAccess(db, getContext());
                                access.delete(getTableName(resourceId));
                                return null;
                            }

                        });
                    break;
                    default:
                        DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                            @Override
                            public byte[] run(SQLiteDatabase db) {
                                DAOAccess access = new DAOAccess(db, getContext());
                                access.deleteByShopId(getTableName(resourceId), shopId);
                                return null;
                            }

                        });
                }
                // Articles also have a per-shop table in the search database. It is emptied
                // together with the main rows so that search hits for removed articles do not
                // remain.
                if (resourceId == 2) {
                    SearchEngineDatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                        @Override
                        public byte[] run(SQLiteDatabase db) {
                            DAOAccess access = new DAOAccess(db, getContext());
                            access.delete(Utils.getSearchTableName(2, shopId));
                            return null;
                        }

                    });
                }
                
                // The department search table of the shop is emptied for the same reason as the
                // article table above.
                if (resourceId == 5) {
                    SearchEngineDatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                        @Override
                        public byte[] run(SQLiteDatabase db) {
                            DAOAccess access = new DAOAccess(db, getContext());
                            access.delete(Utils.getSearchTableName(5, shopId));
                            return null;
                        }

                    });
                }
                // insertLanguageDependentData indexes records only when syncType is 0, so this
                // reload with syncType 1 writes the main rows but no search rows.
                return standardSync(sis, shopId, resourceId, 2, syncType);
            }
        }
        return 0;
    }


    /**
     * Reads only the header of each block (type byte and item count) and returns the sum of the
     * two counts. No item bytes are consumed and nothing is written.
     */
    private int diffNoSync(SyncInputStream sis) {
        
        int totalItems = 0;
        
        //read two blocks
        for (int blockCounter = 0; blockCounter < 2; ++blockCounter) {
            
            sis.readByte();
            int itemCount = sis.readInt();
            
            totalItems += itemCount; 
        }
        
        return totalItems;
    }
    
    /**
     * Example: an insert block of 3 records followed by a delete block of 2 ids writes 3 rows,
     * removes 2 and returns 5. blockType is read to advance the stream but is not checked here,
     * unlike in standardSync.
     */
    private int diffStandardSync(SyncInputStream sis, int shopId, int resourceId
            , int subId, byte syncType) {
        int totalItems = 0;
        
        //read two blocks
        for (int blockCounter = 0; blockCounter < 2; ++blockCounter) {
            
            byte blockType = sis.readByte();
            int itemCount = sis.readInt();
            
            if (blockCounter == 0) {
                handleInsertedBlock(sis, itemCount, resourceId, shopId, syncType);
            }  else {
                handleDeletedBlock(sis, itemCount, resourceId, shopId, syncType);
            }
            
            totalItems += itemCount; 
        }
        
        return totalItems;
    }

    /**
     * Both blocks remove rows. Records in the first block carry icon bytes, which are read past
     * while their ids are deleted; the second block holds plain ids. handleDeletedBlock receives
     * syncType 0, so resource 9 is routed to deleteImages.
     */
    private int diffExecuteIconTypeBlock(SyncInputStream sis, int shopId, int resourceId
            , int subId) {
        int totalItems = 0;
        
        //read two blocks
        for (int blockCounter = 0; blockCounter < 2; ++blockCounter) {
            
            byte blockType = sis.readByte();
            int itemCount = sis.readInt();
            
            if (blockCounter == 0) {
                deleteIcons(sis, itemCount, resourceId);
                
            }  else {
                handleDeletedBlock(sis, itemCount, resourceId, shopId, (byte) 0);
                
            }
            
            totalItems += itemCount; 
        }
        
        return totalItems;
    }


    /**
     * Only the header of the first block is read; its items count toward the total but are not
     * applied. In the deletion block, resource 10 deletes image rows, 20 deletes by id alone, and
     * 11 deletes by id and shopId.
     */
    private int diffIncrementalSync(SyncInputStream sis, int shopId, int resourceId
            , int internalResourceType) {
        int totalItems = 0;
        
        //read two blocks
        for (int blockCounter = 0; blockCounter < 2; ++blockCounter) {
            
            sis.readByte();
            int itemCount = sis.readInt();
            
            // only the deleted block is handled
            if (blockCounter != 0) {
                
                if (resourceId == 10 
                        || resourceId == 9) {
                    deleteImages(sis, itemCount, resourceId);
                } else if (resourceId == 20) {
                    deleteResource(sis, itemCount, resourceId);
                } else if (resourceId == 11) {
                    deleteResource(sis, itemCount, shopId, resourceId, (byte) 0);
                }
            }
            
            totalItems += itemCount; 
        }
        
        return totalItems;
    }

    /**
     * Used by full transfers and by storeUserFiltered when syncType is 1.
     */
    private int standardSync(SyncInputStream sis, int shopId, int resourceId
            , int internalResourceType, byte syncType) {
        
        int totalItems = 0;
        
        //read two blocks
        for (int blockCounter = 0; blockCounter < 2; ++blockCounter) {
            
            byte blockType = sis.readByte();
            int itemCount = sis.readInt();
            
            if (blockCounter == 0) {
                // A first block of type 1 with at least one item empties the whole table, across
                // all shops, before its records are inserted. With zero items the existing rows
                // are kept.
                if (blockType == 1 && itemCount > 0) {
                    final String tableName = getTableName(resourceId);
                    DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

                        @Override
                        public byte[] run(SQLiteDatabase db) {
                            DAOAccess access = new DAOAccess(db, getContext());
                            access.delete(tableName);
                            return null;
                        }

                    });
                }
                handleInsertedBlock(sis, itemCount, resourceId, shopId, syncType);
            } else {
                handleDeletedBlock(sis, itemCount, resourceId, shopId, syncType);
            }
            
            totalItems += itemCount; 
        }
        
        return totalItems;
    }

    /**
     * Deletes rows matching both id and shopId, reading one int id per item through a single
     * prepared statement. On differential transfers of articles or departments, each id is also
     * removed from the shop's search table, with one search-database call per id.
     */
    private void deleteResource(final SyncInputStream sis, final int itemCount, final int shopId
            , final int resourceId, final byte syncType) {
        
        final String tableName = getTableName(resourceId);
        
        
            SQLiteStatement stm = DatabaseManager.getInstance().bulkDeleteByIdAndShopIdBegin(tableName);
            for (int i = 0; i < itemCount; ++i) {
                
                int id = sis.readInt();
                
                DatabaseManager.getInstance().bulkDeleteByIdAndShopId(stm, shopId, id);
                if (syncType == 0 && (resourceId == 2 
                        || resourceId == 5)) {
                    deleteSearchItem(id, resourceId, shopId);
                }
            }
            
            DatabaseManager.getInstance().bulkEnd(stm);
        
    }

    /**
     * For tables without per-shop rows. Each item is a bare int id deleted by id alone.
     */
    private void deleteResource(final SyncInputStream sis, final int itemCount, final int resourceId) {
        final String tableName = getTableName(resourceId);
        
            SQLiteStatement stm = DatabaseManager.getInstance().bulkDeleteByIdBegin(tableName);
            for (int i = 0; i < itemCount; ++i) {
                
                int id = sis.readInt();
                
                DatabaseManager.getInstance().bulkDeleteById(stm, id);
            }
            
            DatabaseManager.getInstance().bulkEnd(stm);
    }
    
    /**
     * Ids here are byte strings: each item is a one-byte length followed by that many bytes, and
     * the row is deleted by that blob key. handleDeletedBlock uses this for resources 14 to 17.
     */
    private void deleteResourceWithByteIds(final SyncInputStream sis, final int itemCount
            , final int resourceId) {
        final String tableName = getTableName(resourceId);
        
            SQLiteStatement stm = DatabaseManager.getInstance().bulkDeleteByIdBegin(tableName);
            for (int i = 0; i < itemCount; ++i) {
                
                int length = (int) sis.readByte();
                byte[] id = sis.readByteArray(length);
                
                DatabaseManager.getInstance().bulkDeleteByIdBlob(stm, id);
            }
            
            DatabaseManager.getInstance().bulkEnd(stm);
    }

    /**
     * Reads the same int-id stream as deleteResource, but removes rows with bulkDeleteImage, the
     * delete used for the image tables 9 and 10.
     */
    private void deleteImages(final SyncInputStream sis, final int itemCount, final int resourceId) {

        final String tableName = getTableName(resourceId);
        
            SQLiteStatement stm = DatabaseManager.getInstance().bulkDeleteByIdBegin(tableName);
            for (int i = 0; i < itemCount; ++i) {
                
                int id = sis.readInt();
                
                DatabaseManager.getInstance().bulkDeleteImage(stm, id);
            }
            
            DatabaseManager.getInstance().bulkEnd(stm);
    }

    /**
     * Routes a deletion block by how the resource's ids are encoded and whether its rows belong to
     * a shop. Each id appears in at most one list, and any resource not listed falls through to
     * per-shop int ids.
     */
    private void handleDeletedBlock(SyncInputStream sis, int itemCount, int resourceId
            , int shopId, byte syncType) {
        if (resourceId == 14
                || resourceId == 15
                || resourceId == 17
                || resourceId == 16) {
            deleteResourceWithByteIds(sis, itemCount, resourceId);
        } else if (resourceId == 10
                || resourceId == 9) {
            deleteImages(sis, itemCount, resourceId);
        } else if (resourceId == 3
                || resourceId == 4
                || resourceId == 20) {
            deleteResource(sis, itemCount, resourceId);
        } else {
            deleteResource(sis, itemCount, shopId, resourceId, syncType);
        }
    }

    /**
     * Writes per-shop records: each item is an int id, an int length and that many bytes, stored
     * against shopId. On differential transfers, article and department records are parsed a
     * second time into the shop's search table.
     */
    private void insertLanguageDependentData(final SyncInputStream sis, final int itemCount, final int shopId,
                                                final int resourceId, byte syncType) {
        
        final String tableName = getTableName(resourceId);

		SQLiteStatement stm = DatabaseManager.getInstance().bulkInsertShopBegin(tableName);
		SQLiteStatement seachStatement = null;
		
		switch(resourceId){
		case 2:
			// A search statement is opened only for resources 2 and 5. For any other resource
			// seachStatement stays null and index is never called.
			seachStatement = SearchEngineDatabaseManager.getInstance().bulkInsertArticleSearchBegin(Utils.getSearchTableName(2, shopId));
			break;
		case 5:
            seachStatement = SearchEngineDatabaseManager.getInstance().bulkInsertDepartmentSearchBegin(Utils.getSearchTableName(5, shopId));
			break;
		}
		
		// One SyncInputStream is reused for all records. setBuffer points it at each record's
		// bytes, so the search fields are read from the start of that record.
		SyncInputStream stream = new SyncInputStream();
		for (int i = 0; i < itemCount; i++) {

			int id = sis.readInt();
			int length = sis.readInt();
			byte[] data = sis.readByteArray(length);
			DatabaseManager.getInstance().bulkInsertShop(stm, shopId, id, data);
			
			if (syncType == 0 && (resourceId == 2 || resourceId == 5)) {
			    stream.setBuffer(data);
				// reuse is false here, so the search row is inserted without first deleting an
				// existing one.
				index(id, resourceId, stream, false, shopId, seachStatement);
			}
		}
		DatabaseManager.getInstance().bulkEnd(stm);
		// The search statement is ended after the main statement, and only if it was opened.
		if (seachStatement != null) {
		    SearchEngineDatabaseManager.getInstance().bulkEnd(seachStatement);
		}
    }

    /**
     * Each item is an int id, an int length and the record bytes, stored without a shop id.
     */
    private void insertNonLanguageDependentData(final SyncInputStream sis, final int itemCount, final int resourceId) {
 
            SQLiteStatement stm = DatabaseManager.getInstance().bulkInsertNonShopBegin(getTableName(resourceId));
            for (int i = 0; i < itemCount; ++i) {
            
                int id = sis.readInt();
                int length = sis.readInt();
                byte[] data = sis.readByteArray(length);
                DatabaseManager.getInstance().bulkInsertNonShop(stm, id, data);
            }                
            DatabaseManager.getInstance().bulkEnd(stm);        
    }

    /**
     * Works like insertNonLanguageDependentData, but each id is a byte string with a one-byte
     * length prefix, matching deleteResourceWithByteIds. Example: a length byte of 16 reads a
     * 16-byte id, then an int length and the data.
     */
    private void insertUserData(final SyncInputStream sis, final int itemCount, final int resourceId) {

            SQLiteStatement stm = DatabaseManager.getInstance().bulkInsertNonShopBegin(getTableName(resourceId));
            for (int i = 0; i < itemCount; ++i) {
               
                int length = (int) sis.readByte();
                byte[] id = sis.readByteArray(length);
                length = sis.readInt();
                byte[] data = sis.readByteArray(length);
                DatabaseManager.getInstance().bulkInsertNonShop(stm, id, data);
            }
            
            DatabaseManager.getInstance().bulkEnd(stm);
    }
    
    /**
     * Uses the same item layout as insertUserData. operation is stored with every row, and
     * handleInsertedBlock passes 2.
     */
    private void insertShoppingList(final SyncInputStream sis, final int itemCount, final int resourceId
            , final int operation) {
 
            SQLiteStatement stm = DatabaseManager.getInstance().bulkInsertShoppingListBegin(getTableName(resourceId));
            for (int i = 0; i < itemCount; ++i) {
            
                int length = (int) sis.readByte();
                byte[] id = sis.readByteArray(length);
                length = sis.readInt();
                byte[] data = sis.readByteArray(length);
                DatabaseManager.getInstance().bulkInsertShoppingList(stm, id, data, operation);
            }
             
            DatabaseManager.getInstance().bulkEnd(stm);
                    
    }

    /**
     * Stores images with width and height 0. These are the rows that loadIcon's fallback lookup
     * for size 0 x 0 finds.
     */
    private void insertImageData(final SyncInputStream sis, final int itemCount, final int resourceId) {

        SQLiteStatement stm = DatabaseManager.getInstance().bulkInsertImageBegin(
                                getTableName(resourceId));

        for (int i = 0; i < itemCount; ++i) {

            int id = sis.readInt();
            int length = sis.readInt();
            byte[] data = sis.readByteArray(length, false);
            DatabaseManager.getInstance().bulkInsertImage(stm, id, 0, 0, data);
        }

        DatabaseManager.getInstance().bulkEnd(stm);
    
    }

    /**
     * Each item has the layout of an image record (int id, int length, bytes). The bytes are read
     * only to keep the stream aligned with the next item, and the row for the id is deleted.
     */
    private void deleteIcons(final SyncInputStream sis, final int itemCount, final int resourceId) {

        final String tableName = getTableName(resourceId);

        SQLiteStatement stm = DatabaseManager.getInstance().bulkDeleteByIdBegin(tableName);
        for (int i = 0; i < itemCount; ++i) {

            int id = sis.readInt();
            int length = sis.readInt();
            // the icon data is skipped
            sis.readByteArray(length, false);

            DatabaseManager.getInstance().bulkDeleteImage(stm, id);
            
            Log.d("IFXShop", "deleting icon with id "+id);
        }

        DatabaseManager.getInstance().bulkEnd(stm);

    }

    /**
     * Works like standardSync, but the second block of resource 14 is deleted as shopping lists.
     * For other resources, it goes through handleDeletedBlock.
     */
    private int diffSyncUserData(SyncInputStream sis, int shopId, int resourceId
            , int internalResourceType, byte syncType) {
     int totalItems = 0;
        
        //read two blocks
        for (int blockCounter = 0; blockCounter < 2; ++blockCounter) {
            
            byte blockType = sis.readByte();
            int itemCount = sis.readInt();
            
            if (blockCounter == 0) {
                if (blockType == 1 && itemCount > 0) {
                    final String tableName = getTableName(resourceId);
                    DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

                        @Override
                        public byte[] run(SQLiteDatabase db) {
                            DAOAccess access = new DAOAccess(db, getContext());
                            access.delete(tableName);
                            return null;
                        }

                    });
                }
                handleInsertedBlock(sis, itemCount, resourceId, shopId, syncType);
            } else {
                // Shopping-list deletions take one executeQuery per id instead of a bulk
                // statement.
                if (resourceId == 14) {
                    handleDeletedShoppingListBlock(sis, itemCount, resourceId, shopId);
                } else {
                    handleDeletedBlock(sis, itemCount, resourceId, shopId, syncType);
                }
            }
                  
            totalItems += itemCount; 
        }
        
        return totalItems;
       
    }

    /**
     * Routes an insertion block by id encoding and storage. 15 to 17 use byte-string ids, 14 is a
     * shopping list, 9 and 10 are images, 3, 4 and 20 have no shop, and every other resource is a
     * per-shop record.
     */
    private void handleInsertedBlock(SyncInputStream sis, int itemCount, int resourceId
            , int shopId, byte syncType) {
        if (resourceId == 15 
                || resourceId == 17
                || resourceId == 16) {
            insertUserData(sis, itemCount, resourceId);
        } else if (resourceId == 14) {
            insertShoppingList(sis, itemCount, resourceId, 2);
        } else if (resourceId == 10 
                || resourceId == 9) {
            insertImageData(sis, itemCount, resourceId);
        } else if (resourceId == 3
                || resourceId == 4
                || resourceId == 20) {
            insertNonLanguageDependentData(sis, itemCount, resourceId);
        } else {
            insertLanguageDependentData(sis, itemCount, shopId, resourceId, syncType);
        }
    }

    /**
     * Removes one search row in its own search-database query.
     */
    private void deleteSearchItem(final String tableName, final int id) {
        SearchEngineDatabaseManager.getInstance().executeQuery(new QueryExecutor() {

            @Override
            public byte[] run(SQLiteDatabase db) {
                DAOAccess access = new DAOAccess(db, getContext());
                access.deleteSearchItem(tableName, id);
                return null;
            }

        });
        
    }
    /**
     * Parses the record in stream into the article or department search table. With reuse true,
     * the old row for id is deleted first; other resource ids do nothing. In this file only false
     * is passed.
     */
    private void index(final int id, final int resourceId, final SyncInputStream stream, final boolean reuse, final int shopId, SQLiteStatement seachStatement) {
        if (resourceId == 2) {
            if (reuse) {
                deleteSearchItem(Utils.getSearchTableName(2, shopId), id);
            }
            insertArticleSearch(id, stream, seachStatement);
        } else if (resourceId == 5) {
            if (reuse) {
                deleteSearchItem(Utils.getSearchTableName(5, shopId), id);
            }
            insertDepartmentSearch(id, stream, seachStatement);
        }
    }
    
    /**
     * Picks the search table for articles (2) or departments (5) of shopId. Any other resource id
     * is ignored.
     */
    private void deleteSearchItem(final int id, final int resourceId, final int shopId) { 
        if (resourceId == 2) {
            
            deleteSearchItem(Utils.getSearchTableName(2, shopId), id);
       } else if (resourceId == 5) {
           deleteSearchItem(Utils.getSearchTableName(5, shopId), id);
       }
   }

    /**
     * Each item is a one-byte length and that many id bytes. Each id is logged as hex and deleted
     * in its own query. The captured values are final because the anonymous QueryExecutor reads
     * them.
     */
    private void handleDeletedShoppingListBlock(SyncInputStream sis, int itemCount,
            final int resourceId, final int shopId) {
        
        for (int i = 0; i < itemCount; ++i) {
            
            int length = (int) sis.readByte();
            final byte[] shoppingListId = sis.readByteArray(length);
            Log.d("IFXCore", "Deleting shopping list with id "+IdUtils.byteArrayToHexString(shoppingListId));
           DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

                @Override
                public byte[] run(SQLiteDatabase db) {
                    DAOAccess access = new DAOAccess(db, getContext());
                    access.delete(getTableName(resourceId), shoppingListId);
                    return null;
                }

            });
        }
        
    }

    /**
     * A full transfer (syncType 1) empties and reloads through standardSync. Any other syncType
     * goes through diffSyncUserData, which differs from standardSync in deleting shopping lists
     * row by row.
     */
    @Override
    protected int storeUserFiltered(SyncInputStream sis, int shopId, int resourceId
            , int internalResourceType, byte syncType) throws Exception {

         if ( syncType == 1){
             return standardSync(sis, shopId, resourceId, internalResourceType, syncType);
         } else {
            return  diffSyncUserData(sis, shopId, resourceId, 2, syncType);
         }
    }
    
    /**
     * Returns the stored bytes for id, or fetches them from the server and caches them on a miss.
     * Because the method is synchronized, concurrent callers wait for each other, including during
     * the blocking HTTP fetch. language -1 is rejected before any lookup.
     */
    @Override
    public synchronized byte[] loadOrFetchResource(final int id, final int resourceId, final String resourceSuffix, final int language)
            throws Exception {
        
    	final String tableName = getTableName(resourceId);
    		
    	if(language == -1){
    		throw new Exception(("Inavlid language " + language));
    	}
    		
    	byte[] localResourceData = null;
    	// Resources 3, 4 and 20 are stored without a shop. For all other resources the language
    	// value fills the shop-id slot of the lookup, and the cache write below uses the same key.
    	if (resourceId == 3
    			|| resourceId == 20
    			|| resourceId == 4) {

    		localResourceData = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

    			@Override
    			public byte[] run(SQLiteDatabase db) {
    				DAOAccess access = new DAOAccess(db, getContext());
    				return access.getById(tableName, id);
    			}

    		});

    	} else {
    		localResourceData = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

    			@Override
    			public byte[] run(SQLiteDatabase db) {
    				DAOAccess access = new DAOAccess(db, getContext());
    				return access.getByIdAndShopId(tableName, id, language);
    			}

    		});
    	}

    	if (localResourceData == null) {
    		// The resourceUrl pattern is filled with language, suffix and id in that order, so its
    		// placeholders must accept an int, a String and an int.
    		String resourceUrl = String.format(urls.get("resourceUrl"),
    				language, resourceSuffix, id);
    		
    		final HttpAsyncTask httpTask = new HttpAsyncTask(httpTimeout, path, null);
    		httpTask.execute(resourceUrl, new byte[0]);

    		
			// get blocks this thread until the task finishes. A null result is returned as is and
			// nothing is cached.
			final byte[] resourceFromSyncServer = httpTask.get();
    		
    		if(resourceFromSyncServer != null){
    		
    			if (resourceId == 3
    					|| resourceId == 4
    					|| resourceId == 20) {

    				DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

    					@Override
    					public byte[] run(SQLiteDatabase db) {
    						DAOAccess access = new DAOAccess(db, getContext());
    						access.insertResourceId(tableName, id, resourceFromSyncServer);
    						return null;
    					}

    				});
    			} else {
    				DatabaseManager.getInstance().executeQuery(new QueryExecutor() {

    					@Override
    					public byte[] run(SQLiteDatabase db) {
    						DAOAccess access = new DAOAccess(db, getContext());
    						access.insertWithShopIdAndIdOnly(tableName, language, id, resourceFromSyncServer);
    						return null;
    					}

    				});
    			}
    			
    		}
    		
    		return resourceFromSyncServer;

    	}
    	
    	return localResourceData;
    }
    
    /**
     * Reads one string from the start of the department record, strips its accents and stores it
     * as the searchable text.
     */
    private void insertDepartmentSearch(int id, SyncInputStream stream, SQLiteStatement statement) {
        
        String tempConfigParamValue = TextNormalizer.removeAccents(stream.readString(FieldLength.ONE, false));
        SearchEngineDatabaseManager.getInstance().insertDepartmentSearch(statement, id, tempConfigParamValue);
    }
    
    /**
     * The six fields must be read in this exact order, because each readString advances the shared
     * stream through the record. Accents are stripped from four of them; barcode, manufacturer and
     * supplier are stored as read.
     */
    private void insertArticleSearch(int id, SyncInputStream stream, SQLiteStatement statement) {

        String configParamValue = TextNormalizer.removeAccents(stream.readString(FieldLength.ONE, false));
        String barcode = stream.readString(FieldLength.ONE, false);
        String tempConfigParamValue = TextNormalizer.removeAccents(stream.readString(FieldLength.ONE, false));
        String brandName = TextNormalizer.removeAccents(stream.readString(FieldLength.ONE, false));
        String manufacturer = stream.readString(FieldLength.ONE, true);
        String supplier = stream.readString(FieldLength.ONE, true);

        SearchEngineDatabaseManager.getInstance().insertArticleSearch(statement, id, configParamValue, barcode, tempConfigParamValue, 
                brandName, manufacturer, supplier);
    }
    
    /**
     * Images and icons share loadIcon. The string passed here names the table that is read and is
     * also handed to IconThread.
     */
    @Override
    public byte[] loadOrFetchImage(final IFXIdent ident, final int shopId, final String resourceSuffix, final int language
            , final int width, final int height, final IFXResourcesListener resourceListener
            , final Object object, final Original original)throws Exception {
        return loadIcon(language, shopId, ident, width, height, "image",
                resourceSuffix, resourceListener, object, original);
    }
    
    @Override
    public byte[] loadOrFetchIcon(final IFXIdent ident, final int shopId, final String resourceSuffix, final int language
            , final int width, final int height, final IFXResourcesListener resourceListener
            , final Object object, final Original original)throws Exception {
        return loadIcon(language, shopId, ident, width, height, "icon",
                resourceSuffix, resourceListener, object, original);
    }
    
    /**
     * Looks up the exact width x height first, then size 0 x 0, and returns what it found,
     * possibly null. Whenever the exact size is missing, an IconThread is started to fetch from
     * the server. Its result is not part of the return value; the thread receives resourceListener
     * and object.
     */
    private byte[] loadIcon(final int language, final int shopId,final IFXIdent ident, final int width, final int height,
            final String table, final String resourceSuffix, final IFXResourcesListener resourceListener,
            final Object object, Original original) throws Exception {
        if (language == -1) {
            throw new Exception(("Inavlid language " + language));
        }
        // ident must be an IFXIdent32WithArgs; any other IFXIdent throws ClassCastException here.
        final int id = ((IFXIdent32WithArgs)ident).getId32();
        byte data[] = null;
        data = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
            
            @Override
            public byte[] run(SQLiteDatabase db) {
                DAOAccess access = new DAOAccess(db, getContext());
                return access.getImage(table, id, width, height);
            }
            
        });
        
        if (data == null) {//the required icon is not found in the DB
            try {
                //trying to look for the one stored with size 0 x 0
                
                data = DatabaseManager.getInstance().executeQuery(new QueryExecutor() {
                        
                    @Override
                    public byte[] run(SQLiteDatabase db) {
                        DAOAccess access = new DAOAccess(db, getContext());
                        // The fallback reads the same table that was requested.
                        return access.getImage(table, id, 0, 0);
                    }
                });
                
                if (data == null) {
                    Log.d("IFXCore", "Icon with id "+id
                            +" , width  0 - height 0 is not found in DB, will get the ones from synserver");
                }else{
            	  //item found in db with size 0 x 0, set original to false
            	  original.setOriginal(false);
              }
                //either found or not, by any case we call the following to retrieve the correct one from sync
                String resourceUrl = urls.get("resourceUrl");  
                // Runs on a new single-thread executor. shutdown lets the submitted task finish
                // and then releases the thread, without this method waiting for it.
                IconThread iconT =  new IconThread(resourceUrl, width, height, ident,language, httpTimeout, context,
                        table, resourceSuffix, resourceListener, object, shopId);
                ExecutorService ex = Executors.newSingleThreadExecutor();
                ex.submit(iconT);
                ex.shutdown();
            
            }catch (OutOfMemoryError e) {
                        // in the case file is too large to fit into Available memory
                        Log.e("IFXCore", "File too large to fit into available memory "+e.getMessage(), e);
                    }
        }
        
        // If OutOfMemoryError was caught, data keeps the value of the last lookup that completed.
        return data;
    }

}
