/*
 * Manages a single shared SQLite handle for the search-engine database and runs queries and bulk
 * inserts against it. initializeInstance must run before getInstance, which throws until then.
 * Each query or commit opens the helper's writable database, works on it, then calls
 * closeDatabase. A bulk insert runs in a fixed order: a bulk...Begin method starts an immediate
 * transaction and compiles an INSERT OR REPLACE statement, the matching insert method binds and
 * runs it once per row, and bulkEnd commits and closes the statement.
 */
package com.pelmeria.android.sync.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class SearchEngineDatabaseManager {
    private SearchEngineDatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    /**
     * Process-wide singleton; it stays null until an initialize method runs, so getInstance throws
     * IllegalStateException before then.
     */
    private static SearchEngineDatabaseManager instance;

    private SearchEngineDatabaseManager(SearchEngineDatabaseHelper helper) {
        mDatabaseHelper = helper;
        initDB();
    }

    public static synchronized void initializeInstance(SearchEngineDatabaseHelper helper) {
        if (instance == null)
            instance = new SearchEngineDatabaseManager(helper);
    }
    
    /**
     * Both branches build a new manager, so any existing instance is always replaced and initDB
     * runs again; callers that kept the old reference go on using it.
     */
    public static synchronized void forceInitializeInstance(SearchEngineDatabaseHelper helper) {
        if (instance == null)
            instance = new SearchEngineDatabaseManager(helper);
        else
            instance = new SearchEngineDatabaseManager(helper);
    }

    public static synchronized SearchEngineDatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(SearchEngineDatabaseManager.class.getSimpleName() + " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }
    
    /**
     * Opening the writable database once lets the helper create or upgrade the schema.
     * synchronous=OFF makes SQLite skip waiting for disk flushes, which speeds bulk writes but can
     * lose recent writes on a crash or power loss. The handle is then closed until the next
     * openDatabase.
     */
    private void initDB() {
        mDatabase = mDatabaseHelper.getWritableDatabase();
        mDatabase.execSQL("PRAGMA synchronous=OFF");
        if (mDatabase.isOpen())
            mDatabase.close();
    }

    public synchronized SQLiteDatabase openDatabase() {
        return mDatabaseHelper.getWritableDatabase();
    }

    public synchronized void closeDatabase() {
        mDatabase.close();
    }
    
    /**
     * IMMEDIATE takes the write lock at once, so a competing writer fails here rather than partway
     * through the inserts; it must be paired with endTransaction, which commits.
     */
    public void beginTransaction() {
        openDatabase().execSQL("BEGIN IMMEDIATE TRANSACTION");
    }
    
    public void endTransaction() {
        SQLiteDatabase db = openDatabase();
        db.execSQL("COMMIT TRANSACTION");
        closeDatabase();
    }
    
    public byte[] executeQuery(QueryExecutor query){
        SQLiteDatabase db = openDatabase();
        byte[] result = query.run(db);
        closeDatabase();
        return result;
    }

    public int[] executeQuery(IntegerQueryExecutor query) {
        SQLiteDatabase db = openDatabase();
        int[] result = query.run(db);
        closeDatabase();
        return result;
    }
    
    /**
     * tableName is concatenated into the SQL, not bound. INSERT OR REPLACE overwrites any row with
     * the same rowid, so inserting id 42 twice leaves only the second values.
     */
    public SQLiteStatement bulkInsertArticleSearchBegin(String tableName) {
        String sqln = "INSERT OR REPLACE INTO "
                + tableName
                + " (rowid, name, number, description, supplier, gtin, supplierArticleNumber)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?)";
        SQLiteDatabase db = SearchEngineDatabaseManager.getInstance().openDatabase();
        SearchEngineDatabaseManager.getInstance().beginTransaction();
        return db.compileStatement(sqln);
    }

    public void insertArticleSearch(SQLiteStatement stmt, int id, String name, String number,
            String description, String supplier, String gtin, String supplierNumber) {
        stmt.bindLong(1, id);
        stmt.bindString(2, name);
        stmt.bindString(3, number);
        stmt.bindString(4, description);
        stmt.bindString(5, supplier);
        // A null gtin or supplier number is stored as an empty string; name, number, description
        // and supplier go to bindString unchanged, and bindString rejects null.
        stmt.bindString(6, gtin == null ? "" : gtin);
        stmt.bindString(7, supplierNumber == null ? "" : supplierNumber);
        stmt.executeInsert();
        // Clearing the bindings readies the same compiled statement for the next row.
        stmt.clearBindings();        
    }

    public SQLiteStatement bulkInsertDepartmentSearchBegin(String tableName) {
        String sqln = "INSERT OR REPLACE INTO " + tableName + " (rowid, name)" + " VALUES (?, ?)";
        SQLiteDatabase db = SearchEngineDatabaseManager.getInstance().openDatabase();
        SearchEngineDatabaseManager.getInstance().beginTransaction();
        return db.compileStatement(sqln);
    }
    
    public void insertDepartmentSearch(SQLiteStatement stmt, int id, String name) {
        stmt.bindLong(1, id);
        stmt.bindString(2, name);
        stmt.executeInsert();
        stmt.clearBindings();
    }
    
    /**
     * Commits through endTransaction before releasing the statement; a null statement is tolerated
     * so the commit still runs.
     */
    public void bulkEnd(SQLiteStatement stmt) {
        SearchEngineDatabaseManager.getInstance().endTransaction();
        SearchEngineDatabaseManager.getInstance().closeDatabase();
        if (stmt != null) {
            stmt.clearBindings();
            stmt.close();
        }
    }
}
