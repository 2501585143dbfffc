/*
 * Callback that runs against a given connection and returns integer results.
 */
package com.pelmeria.android.sync.db;

import android.database.sqlite.SQLiteDatabase;

public interface IntegerQueryExecutor {
	public int[] run( SQLiteDatabase db );
}
