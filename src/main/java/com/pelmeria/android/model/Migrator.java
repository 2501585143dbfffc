package com.pelmeria.android.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmeria.android.App;

/**
 * Runs once on every start, before the stored data is used. It remembers the sync version that the
 * stored data was made with; when the app now runs with another one, migrateSyncVersion lets the
 * app adapt or drop the old data. The app names its subclass in R.string.classMigrator.
 */
public class Migrator {

	private static final String PREFERENCES_MIGRATED_SYNC_VERSION = "migratedSyncVersion";

	/**
	 * On the first start there is no earlier version, so nothing is migrated.
	 *
	 * @param syncVersion the sync version this build uses
	 * @param versionCode the app's version code, for subclasses that migrate by app version
	 */
	public void migrate(Context context, int syncVersion, int versionCode) {
		SharedPreferences preferences = context.getSharedPreferences(App.PREFERENCES, 0);
		if (preferences.contains(PREFERENCES_MIGRATED_SYNC_VERSION)) {
			int oldVersion = preferences.getInt(PREFERENCES_MIGRATED_SYNC_VERSION, 0);
			if (oldVersion != syncVersion) {
				migrateSyncVersion(context, oldVersion, syncVersion);
			}
		}
		// Stored after the migration, so a migration cut short runs again on the next start.
		preferences.edit().putInt(PREFERENCES_MIGRATED_SYNC_VERSION, syncVersion).commit();
	}

	/**
	 * Called when the stored data was made with another sync version. Does nothing here.
	 */
	protected void migrateSyncVersion(Context context, int oldVersion, int newVersion) {
	}
}
