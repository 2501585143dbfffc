/*
 * Creates and rebuilds the local SQLite schema that stores synced data as blobs, keyed by integer
 * ids, shop/id pairs or blob identifiers. The Android open helper calls onCreate for a new
 * database file. It calls onUpgrade when the version passed to the constructor is higher than the
 * one stored in the file. onUpgrade drops the tables it lists and runs onCreate again, so their
 * content is discarded rather than migrated. Callers can read the file's previous version through
 * getOldSyncVersion once the database has been opened.
 */
package com.pelmeria.android.sync.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Prefix for every table statement in onCreate. IF NOT EXISTS lets onCreate run over a file
	 * where some tables survived an upgrade without failing on them.
	 */
	private static String CREATE_TABLE_HEADER = "CREATE TABLE IF NOT EXISTS ";
	/**
	 * Has no IF EXISTS, so each drop in onUpgrade needs its table to be present. A missing table
	 * makes execSQL throw and ends the upgrade at that point.
	 */
	private static String DROP_TABLE = "DROP TABLE ";

	/**
	 * A single value column with no key, so every insert adds a new row and nothing ever replaces
	 * an earlier one.
	 */
	private static String CREATE_TABLE_BLOB_ONLY = " (value BLOB)";
	/**
	 * The integer id is the primary key, so DatabaseManager's INSERT OR REPLACE statements
	 * overwrite the row when the same id is written twice.
	 */
	private static String CREATE_TABLE_ID_INT_BLOB = " (id INTEGER PRIMARY KEY, value BLOB)";
	/**
	 * Composite key: the same id can appear once per shop. For example, (shop 1, id 7) and (shop
	 * 2, id 7) are separate rows, while writing (1, 7) again replaces the first.
	 */
	private static String CREATE_TABLE_SHOP_ID_BLOB = " (shop_id INTEGER, id INTEGER, value BLOB, PRIMARY KEY(shop_id, id))";
	/**
	 * One row per shop_id; a second write for the same shop_id replaces the first.
	 */
	private static String CREATE_TABLE_SHOP_ID = " (shop_id INTEGER PRIMARY KEY, value BLOB)";
	/**
	 * The key spans id, x and y, so one id can hold many values, one for each (x, y) pair.
	 * Deleting by id alone removes all of them.
	 */
	private static String CREATE_TABLE_IMAGE = " (id INTEGER, x INTEGER, y INTEGER, value BLOB, PRIMARY KEY(id, x, y))";
	/**
	 * Keyed by a blob identifier rather than an integer, which the byte[] overloads in
	 * DatabaseManager bind with bindBlob.
	 */
	private static String CREATE_TABLE_USER_PARTS = " (id BLOB PRIMARY KEY, value BLOB)";
	/**
	 * The same blob key as the user-parts layout, plus an integer mode column filled by
	 * bulkInsertShoppingList.
	 */
	private static String CREATE_TABLE_SHOPPING_LIST = " (id BLOB PRIMARY KEY, value BLOB, mode INTEGER)";
	private static String CREATE_IMAGE_IDX = "CREATE INDEX IF NOT EXISTS image_idx ON icon (id)";
	private static String CREATE_ICON_IDX = "CREATE INDEX IF NOT EXISTS icon_idx ON icon (id)";

	private static String DROP_IMAGE_IDX = "DROP INDEX IF EXISTS image_idx";
	private static String DROP_ICON_IDX = "DROP INDEX IF EXISTS image_idx";

	private Context mContext;

	/**
	 * Starts as the constructor's version and is replaced by the file's previous version only if
	 * onUpgrade runs. Built with 5 over a file at version 3, it reads 3 after opening; over a file
	 * already at 5, it stays 5.
	 */
	private int oldSyncVersion;
	
	/**
	 * The file has a fixed name under uniquePath, so each distinct path gets its own database.
	 * syncVersion is the schema version compared against the one stored in the file.
	 */
	public DatabaseHelper( Context context, String uniquePath, int syncVersion  ) {
        super( context, uniquePath + File.separator + "LeShopDB.db", null, syncVersion );
        mContext = context;
        oldSyncVersion = syncVersion;
    }

    /**
     * Each statement is built by emptying the shared builder and appending the prefix, the table
     * name and a column layout, then executed. For example, price, stock and document share the
     * integer-id layout, and the shop-scoped tables share the composite shop_id/id layout.
     */
    @Override
    public void onCreate( SQLiteDatabase db )
    {
    	StringBuilder builder = new StringBuilder();

    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "shop_specifier" );
    	builder.append( CREATE_TABLE_BLOB_ONLY );

    	db.execSQL( builder.toString() );

    	// setLength(0) empties the builder while keeping its buffer. Without it, each statement
    	// would be appended to the text of the previous one and execSQL would receive both.
    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "synced_user" );
    	builder.append( CREATE_TABLE_BLOB_ONLY );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "price" );
    	builder.append( CREATE_TABLE_ID_INT_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "stock" );
    	builder.append( CREATE_TABLE_ID_INT_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "icon" );
    	builder.append( CREATE_TABLE_IMAGE );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "image" );
    	builder.append( CREATE_TABLE_IMAGE );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "document" );
    	builder.append( CREATE_TABLE_ID_INT_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	// synced_user and user are created here but are not in onUpgrade's drop list. Because of
    	// IF NOT EXISTS, their rows survive an upgrade while the other tables start empty.
    	builder.append( "user" );
    	builder.append( CREATE_TABLE_BLOB_ONLY );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "shopping_list" );
    	builder.append( CREATE_TABLE_SHOPPING_LIST );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "address" );
    	builder.append( CREATE_TABLE_USER_PARTS );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "payment_method" );
    	builder.append( CREATE_TABLE_USER_PARTS );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "user_order" );
    	builder.append( CREATE_TABLE_USER_PARTS );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "shop" );
    	builder.append( CREATE_TABLE_SHOP_ID );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "article" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "department" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "packaging" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "store" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "article_detail" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "department_detail" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "supplier" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "supplier_department" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "information" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "configuration_profile" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "configuration_article_group" );
    	builder.append( CREATE_TABLE_SHOP_ID_BLOB );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_TABLE_HEADER );
    	builder.append( "sync_domain" );
    	builder.append( CREATE_TABLE_SHOP_ID );

    	db.execSQL( builder.toString() );

    	// Index statements are complete on their own, so they are appended whole with no table
    	// name.
    	builder.setLength( 0 );
    	builder.append( CREATE_IMAGE_IDX );

    	db.execSQL( builder.toString() );

    	builder.setLength( 0 );
    	builder.append( CREATE_ICON_IDX );

    	db.execSQL( builder.toString() );
    	builder.setLength( 0 );
    }
 
    /**
     * The open helper calls this inside the transaction it opens for upgrades. If any drop throws,
     * that transaction rolls back and the stored version stays unchanged, so the next open tries
     * the upgrade again.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
		// An equal or lower newVersion leaves the file untouched.
		if ( newVersion > oldVersion ) {

			Log.d( "IFXCore", "Dropping all tables since old version is " + oldVersion + " and new version is " + newVersion );

	        StringBuilder builder = new StringBuilder();

	    	builder.append( DROP_TABLE );
	    	builder.append( "shop_specifier" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "price" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "stock" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "icon" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "image" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "document" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "shopping_list" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "address" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "payment_method" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "user_order" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "shop" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "article" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "department" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "packaging" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "store" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "article_detail" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "department_detail" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "supplier" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "supplier_department" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "information" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "configuration_profile" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "configuration_article_group" );

	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE );
	    	builder.append( "sync_domain" );

	    	db.execSQL( builder.toString() );

	    	// The index drops use IF EXISTS, so unlike the table drops they do not fail when an
	    	// index is absent.
	    	builder.setLength( 0 );
	    	db.execSQL( DROP_IMAGE_IDX );

	    	builder.setLength( 0 );
	    	db.execSQL( DROP_ICON_IDX );

	    	// Recorded before onCreate so getOldSyncVersion reports the version the file had
	    	// before this rebuild.
	    	this.oldSyncVersion = oldVersion;
	    	// Recreates every table and both indexes, leaving the dropped tables empty.
	    	onCreate( db );
		}
    }
    
    /**
     * Meaningful only after the database has been opened, because onUpgrade runs inside
     * getWritableDatabase; before that it returns the constructor's version.
     */
    public int getOldSyncVersion()
    {
    	return this.oldSyncVersion;
    }

}
