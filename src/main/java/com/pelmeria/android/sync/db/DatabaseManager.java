/*
 * Shares one SQLite connection from a DatabaseHelper through a process-wide singleton with an open
 * counter. There are two ways to use it. executeQuery opens the connection, hands it to an
 * executor and lowers the counter. The bulk methods work in three steps: a Begin call opens the
 * connection, starts an immediate transaction and compiles a statement for the given table;
 * per-row calls bind, execute and clear that statement; bulkEnd commits, lowers the counter and
 * closes the statement. closeDatabase only counts down; only closeDB actually closes the
 * connection.
 */
package com.pelmeria.android.sync.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.pelmeria.android.ifxcore.identifier.IFXIdent;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

	/**
	 * Counts openDatabase calls minus closeDatabase calls. Reaching 1, or finding the connection
	 * closed, is what triggers reopening.
	 */
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private SQLiteDatabase mDatabase;
	private DatabaseHelper mDatabaseHelper;

	/**
	 * Replaced only by forceInitializeInstance; initializeInstance keeps the first helper it
	 * received.
	 */
	private static DatabaseManager instance;
	
	/**
	 * A later call with a different helper is only logged, so the connection keeps using the first
	 * helper's file.
	 */
	public static synchronized void initializeInstance(DatabaseHelper helper) {
		if (instance == null) {
			Log.d("IFXCore", "instance is null...");
			instance = new DatabaseManager(helper);
		} else {
			Log.d("IFXCore", "instance is not null...");
		}
	}
	/**
	 * Runs closeDB on the current connection before replacing the instance, so the new helper
	 * takes effect. The new instance starts with a zero counter and no connection. closeDB skips
	 * the close if a transaction is active.
	 */
	public static synchronized void forceInitializeInstance(DatabaseHelper helper) {
		if (instance == null) {
			Log.d("IFXCore", " forceInitializeInstance instance is null...");
			instance = new DatabaseManager(helper);
		} else {
			instance.closeDB();
			instance = new DatabaseManager(helper);
			Log.d("IFXCore", " forceInitializeInstance instance is not null...");
		
		}
	}
	/**
	 * Throws IllegalStateException until one of the initialize methods has run.
	 */
	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
					" is not initialized, call initializeInstance(..) method first.");
		}

		return instance;
	}

	private DatabaseManager(DatabaseHelper helper) {
		mDatabaseHelper = helper;
	}

	/**
	 * Opens the connection through getWritableDatabase, which runs the helper's onCreate or
	 * onUpgrade when needed. synchronous=OFF makes SQLite stop waiting for data to reach disk,
	 * which speeds up writes but can lose recent commits on a crash or power loss.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		// The increment happens before isOpen is checked, and the short-circuit means mDatabase is
		// not read on the first call, when it is still null.
		if (mOpenCounter.incrementAndGet() == 1 || !mDatabase.isOpen()) {
			// Opening new database
			mDatabase = mDatabaseHelper.getWritableDatabase();
			mDatabase.execSQL("PRAGMA synchronous=OFF");
		}
		return mDatabase;
	}

	/**
	 * Only lowers the counter; the connection stays open for the next caller.
	 */
	public synchronized void closeDatabase() {
		mOpenCounter.decrementAndGet();
	}

	/**
	 * Closes only a connection that exists, is open and reports no active transaction.
	 */
	public synchronized void closeDB() {
		Log.d("IFXCore", "closing leshop db");
		if(mDatabase != null && mDatabase.isOpen() && !mDatabase.inTransaction()){
			// Closing database
			 mDatabase.close();
			Log.d("IFXCore", "leshop db closed");
		}
	}
	
	
	/**
	 * BEGIN IMMEDIATE takes the write lock at the start rather than at the first write. Going
	 * through openDatabase also raises the counter, with no matching decrement here.
	 */
	public void beginTransaction() {
		SQLiteDatabase db = this.openDatabase();
		db.execSQL("begin immediate transaction");
	}

	/**
	 * Commits the transaction that beginTransaction started. With no transaction open, SQLite
	 * rejects the commit and execSQL throws.
	 */
	public void endTransaction() {
		SQLiteDatabase db = this.openDatabase();
		db.execSQL("commit transaction");
	}

	/**
	 * The executor receives the shared connection, so closing it inside run would affect every
	 * other user. If run throws, the exception propagates and the counter is not lowered.
	 */
	public byte[] executeQuery( QueryExecutor executor ) {
		SQLiteDatabase db = openDatabase();

		byte[] result = executor.run( db );
		closeDatabase();

		return result;
	}

	/**
	 * HashMap compares byte-array keys by identity, so a lookup finds an entry only with the same
	 * array instance the executor stored.
	 */
	public HashMap<byte[], byte[]> executeQuery( ByteMapQueryExecutor executor ) {
		SQLiteDatabase db = openDatabase();

		HashMap<byte[], byte[]> result = executor.run( db );
		closeDatabase();

		return result;
	}

	public HashMap<IFXIdent, byte[]> executeQuery( IFXIdentMapQueryExecutor executor ) {
		SQLiteDatabase db = openDatabase();

		HashMap<IFXIdent, byte[]> result = executor.run( db );
		closeDatabase();

		return result;
	}
	
	public HashMap<IFXIdent, Object> executeQuery( ObjectMapQueryExecutor executor ) {
		SQLiteDatabase db = openDatabase();

		HashMap<IFXIdent, Object> result = executor.run( db );
		closeDatabase();

		return result;
	}

	/**
	 * The table name is concatenated into the SQL and only the id is bound. The statement runs
	 * inside an open transaction and must reach bulkEnd to be committed.
	 */
	public SQLiteStatement bulkDeleteByIdBegin( String table ) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "DELETE FROM " ).append( table ).append( " WHERE " ).append( "id" ).append( " = ?" );

		SQLiteDatabase db = getInstance().openDatabase();
		getInstance().beginTransaction();

		SQLiteStatement stmt = db.compileStatement( stringBuilder.toString() );
		return stmt;
	}

	/**
	 * Clearing the bindings after each row means the next id starts from unbound parameters, with
	 * nothing carried over.
	 */
	public void bulkDeleteById( SQLiteStatement stmt, int id ) {
		stmt.bindLong( 1, id );
		stmt.execute();
		stmt.clearBindings();
	}

	public void bulkDeleteByIdBlob(SQLiteStatement stmt, byte[] id) {
		stmt.bindBlob(1, id);
		stmt.execute();
		stmt.clearBindings();
	}

	/**
	 * Binds shop_id first and id second, matching the placeholder order. For example, (2, 7)
	 * removes only shop 2's row with id 7.
	 */
	public SQLiteStatement bulkDeleteByIdAndShopIdBegin( String table ) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "DELETE FROM " ).append( table ).append( " WHERE " ).append( "shop_id" ).append( " = ?" ).append( " AND " ).append( "id" ).append( " = ?" );

		SQLiteDatabase db = getInstance().openDatabase();
		getInstance().beginTransaction();

		SQLiteStatement stmt = db.compileStatement( stringBuilder.toString() );
		return stmt;
	}

	public void bulkDeleteByIdAndShopId( SQLiteStatement stmt, int shopId, int id ) {
		stmt.bindLong( 1, shopId );
		stmt.bindLong( 2, id );
		stmt.execute();
		stmt.clearBindings();
	}

	/**
	 * Used with a statement from bulkDeleteByIdBegin; on the image layout this deletes every (x,
	 * y) row stored under the id.
	 */
	public void bulkDeleteImage(SQLiteStatement stmt, int id) {
		stmt.bindLong( 1, id );
		stmt.execute();
		stmt.clearBindings();
	}

	/**
	 * INSERT OR REPLACE relies on the table's key: writing shop 2, id 7 twice leaves one row
	 * holding the later value.
	 */
	public SQLiteStatement bulkInsertShopBegin( String table ) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "INSERT OR REPLACE INTO " ).append( table ).append( " (shop_id, id, value) VALUES (?, ?, ?)" );

		SQLiteDatabase db = getInstance().openDatabase();
		getInstance().beginTransaction();

		SQLiteStatement stmt = db.compileStatement( stringBuilder.toString() );
		return stmt;
	}

	public void bulkInsertShop( SQLiteStatement stmt, int shopId, int id, byte[] value ) {
		stmt.bindLong( 1, shopId );
		stmt.bindLong( 2, id );
		stmt.bindBlob( 3, value );
		stmt.executeInsert();
		stmt.clearBindings();
	}

	public SQLiteStatement bulkInsertNonShopBegin( String table ) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "INSERT OR REPLACE INTO " ).append( table ).append( " (id, value) VALUES (?, ?)" );

		SQLiteDatabase db = getInstance().openDatabase();
		getInstance().beginTransaction();

		SQLiteStatement stmt = db.compileStatement( stringBuilder.toString() );
		return stmt;
	}

	public SQLiteStatement bulkInsertImageBegin( String table ) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "INSERT OR REPLACE INTO " ).append( table ).append( " (id, x, y, value) VALUES (?, ?, ?, ?)" );

		SQLiteDatabase db = getInstance().openDatabase();
		getInstance().beginTransaction();

		SQLiteStatement stmt = db.compileStatement( stringBuilder.toString() );
		return stmt;
	}

	/**
	 * The integer and blob overloads fill the same two placeholders. Choose the one that matches
	 * the id column type of the table the statement was compiled for.
	 */
	public void bulkInsertNonShop( SQLiteStatement stmt, int id, byte[] value ) {
		stmt.bindLong( 1, id );
		stmt.bindBlob( 2, value );
		stmt.executeInsert();
		stmt.clearBindings();
	}

	public void bulkInsertNonShop( SQLiteStatement stmt, byte[] id, byte[] value ) {
		stmt.bindBlob( 1, id );
		stmt.bindBlob( 2, value );
		stmt.executeInsert();
		stmt.clearBindings();
	}

	public void bulkInsertImage( SQLiteStatement stmt, int id, int x, int y, byte[] value ) {
		stmt.bindLong( 1, id );
		stmt.bindLong( 2, x );
		stmt.bindLong( 3, y );
		stmt.bindBlob( 4, value );
		stmt.executeInsert();
		stmt.clearBindings();
	}

	public SQLiteStatement bulkInsertShoppingListBegin( String table ) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append( "INSERT OR REPLACE INTO " ).append( table ).append( " (id, value, mode) VALUES (?, ?, ?)" );

		SQLiteDatabase db = getInstance().openDatabase();
		getInstance().beginTransaction();

		SQLiteStatement stmt = db.compileStatement( stringBuilder.toString() );
		return stmt;
	}

	public void bulkInsertShoppingList( SQLiteStatement stmt, byte[] id, byte[] value, int mode ) {
		stmt.bindBlob( 1, id );
		stmt.bindBlob( 2, value );
		stmt.bindLong( 3, mode );
		stmt.executeInsert();
		stmt.clearBindings();
	}

	/**
	 * Commits first, then lowers the counter and closes the statement. Passing null still commits,
	 * which ends the transaction even without a statement to close.
	 */
	public void bulkEnd( SQLiteStatement stmt ) {
		getInstance().endTransaction();
		getInstance().closeDatabase();

		if ( stmt != null ) {
			stmt.clearBindings();
			stmt.close();
		}
	}
}
