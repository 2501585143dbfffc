/*
 * Migration step run when the stored sync version differs from the new one. Coming from version
 * 15, it calls App.deleteContent. In every case it sets the "syncZipExtracted_" flag for the
 * current version name to false in the "com.pelmeria.preferences" store.
 */
package com.pelmeria.leshop.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.model.Migrator;

public class LSMigrator extends Migrator {
    @Override
    protected void migrateSyncVersion(Context context, int oldVersion, int newVersion) {

        Log.d("IFXShop", "Found an old version of the app. Starting migration");

        if (oldVersion == 15) {
            Log.d("IFXShop", "Deleting Content");
            App.deleteContent();
        }

        String syncZipKey = "syncZipExtracted_" + App.getVersionName();
        SharedPreferences prefs =
                context.getSharedPreferences("com.pelmeria.preferences", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(syncZipKey, false);
        // commit writes synchronously, so the flag is stored before the migration returns.
        edit.commit();
    }
}
