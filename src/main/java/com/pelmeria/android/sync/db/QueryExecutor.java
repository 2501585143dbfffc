/*
 * Callback for DatabaseManager.executeQuery that returns one byte array read through the shared
 * connection.
 */
package com.pelmeria.android.sync.db;

import android.database.sqlite.SQLiteDatabase;

public interface QueryExecutor {
	public byte[] run( SQLiteDatabase db );
}
