/*
 * Runs a query on a database, returning byte-array key/value pairs.
 */
package com.pelmeria.android.sync.db;

import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

public interface ByteMapQueryExecutor {
	
	HashMap<byte[], byte[]> run(SQLiteDatabase db);

}
