/*
 * Callback for DatabaseManager.executeQuery that returns values of any type keyed by IFXIdent.
 */
package com.pelmeria.android.sync.db;

import android.database.sqlite.SQLiteDatabase;

import com.pelmeria.android.ifxcore.identifier.IFXIdent;

import java.util.HashMap;

public interface ObjectMapQueryExecutor {
	public HashMap<IFXIdent, Object> run( SQLiteDatabase db );
}
