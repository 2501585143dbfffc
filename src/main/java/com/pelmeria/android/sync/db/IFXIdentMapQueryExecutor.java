/*
 * Callback that DatabaseManager.executeQuery runs on the shared connection, returning blob values
 * keyed by IFXIdent.
 */
package com.pelmeria.android.sync.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelmeria.android.ifxcore.identifier.IFXIdent;

import java.util.HashMap;

public interface IFXIdentMapQueryExecutor {
	public HashMap<IFXIdent, byte[]> run( SQLiteDatabase db );
}
