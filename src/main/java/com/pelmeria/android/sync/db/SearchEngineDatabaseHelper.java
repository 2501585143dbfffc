/*
 * Manages a separate full-text search database with its own file and version, holding FTS3 virtual
 * tables. For each of the suffixes en, fr and de, there is an article table with six searchable
 * columns and a department table with one. An upgrade drops all six tables and recreates them
 * empty, so their contents are lost.
 */
package com.pelmeria.android.sync.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;

public class SearchEngineDatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Has no IF EXISTS, so each drop needs its table to exist; otherwise execSQL throws and the
	 * upgrade transaction rolls back.
	 */
	private static String DROP_TABLE = "DROP TABLE ";

	private Context mContext;

	public SearchEngineDatabaseHelper( Context context, String uniquePath, int syncVersion  ) {
        super( context, uniquePath + File.separator + "LeShopDBSearchEngine.db", null, syncVersion );
        mContext = context;
    }

	/**
	 * CREATE VIRTUAL TABLE without IF NOT EXISTS fails when a table already exists, which is why
	 * onUpgrade drops all six first. The simple tokenizer splits text at non-alphanumeric
	 * characters and lowercases ASCII letters.
	 */
	@Override
	public void onCreate( SQLiteDatabase db ) {
		db.execSQL( "CREATE VIRTUAL TABLE search_article_en USING fts3(name, number, description, supplier, gtin, supplierArticleNumber, " +  "'tokenize=simple')" );
		db.execSQL( "CREATE VIRTUAL TABLE search_department_en USING fts3(name, " +  "'tokenize=simple')" );
		db.execSQL( "CREATE VIRTUAL TABLE search_article_fr USING fts3(name, number, description, supplier, gtin, supplierArticleNumber, " +  "'tokenize=simple')" );
		db.execSQL( "CREATE VIRTUAL TABLE search_department_fr USING fts3(name, " +  "'tokenize=simple')" );
		db.execSQL( "CREATE VIRTUAL TABLE search_article_de USING fts3(name, number, description, supplier, gtin, supplierArticleNumber, " +  "'tokenize=simple')" );
		db.execSQL( "CREATE VIRTUAL TABLE search_department_de USING fts3(name, " +  "'tokenize=simple')" );
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		if ( newVersion > oldVersion ) {
			Log.d( "IFXCore", "Dropping all tables since old version is " + oldVersion + " and new version is " + newVersion );

			StringBuilder builder = new StringBuilder();

	    	builder.append( DROP_TABLE ).append( "search_article_en" );
	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE ).append( "search_department_en" );
	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE ).append( "search_article_fr" );
	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE ).append( "search_department_fr" );
	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE ).append( "search_article_de" );
	    	db.execSQL( builder.toString() );

	    	builder.setLength( 0 );
	    	builder.append( DROP_TABLE ).append( "search_department_de" );
	    	db.execSQL( builder.toString() );

	    	// Rebuilds the same six tables, now empty.
	    	builder.setLength( 0 );
	    	onCreate( db );
		}
	}
}
