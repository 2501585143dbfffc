/*
 * Unpacks the shop's bundled database archive from an APK asset. While copying one named entry,
 * extractZipEntry also stores the size.dat value as totalZipSize in preferences. extractZip later
 * reads that value to report progress while it copies the two database files on a background
 * thread. At the end of the archive the database managers are rebuilt on the new files, and if the
 * stored sync version differs, the user's basket and synced state are reset. A sync-version
 * mismatch or an I/O error reports failure instead and marks the user unsynced.
 */
package com.pelmeria.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.ifxcore.ProgressListener;
import com.pelmeria.android.model.User;
import com.pelmeria.android.sync.db.DatabaseHelper;
import com.pelmeria.android.sync.db.DatabaseManager;
import com.pelmeria.android.sync.db.SearchEngineDatabaseHelper;
import com.pelmeria.android.sync.db.SearchEngineDatabaseManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

	private static final boolean LOG_DEBUG = false;

	private ZipUtil() {
	}

	/**
	 * Returns at once; all the work and every listener callback run on a new thread.
	 */
	public static void extractZip(final AssetFileDescriptor assetFd,
			final String destFolder, final ProgressListener progressListener,
			final Context context) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				ZipInputStream zis = null;

				byte[] buffer = new byte[32 * 1024];
				SharedPreferences sp = App.getInstance()
						.getSharedPreferences(
								"com.pelmeria.preferences",
								Context.MODE_PRIVATE);
				User user = App.getCurrentUser();

				// The old database files are removed before anything is read, so they are gone
				// even if extraction then fails.
				FileUtil.delete(new File(destFolder + File.separator
						+ "LeShopDB.db"));
				FileUtil.delete(new File(destFolder + File.separator
						+ "LeShopDBSearchEngine.db"));
				int existingSyncVersion = 0;
				// Defaults to the current version, so with no stored value the basket reset below
				// is skipped.
				existingSyncVersion = sp.getInt("existingSyncVersion",
						App.getSyncVersion());
				try {
					long t1 = System.currentTimeMillis();
					FileInputStream fis = assetFd.createInputStream(); // opens without buffer

					// Set by extractZipEntry from size.dat; if it was never stored it is 0, every
					// ratio in copyDatabase is infinite, and only the final progress of 1 is
					// reported.
					long totalZipSize = sp.getLong("totalZipSize", 0);

					SharedPreferences.Editor pEdit = sp.edit();
					pEdit.putBoolean("extracting", true);
					pEdit.commit();

					zis = new ZipInputStream(new BufferedInputStream(fis));

					while (true) {
						ZipEntry entry = zis.getNextEntry();

						// Reaching the end of the archive is the only path that rebuilds the
						// database managers and reports completion.
						if (entry == null) {
							DatabaseManager
									.forceInitializeInstance(new DatabaseHelper(
											context, destFolder, App.getSyncVersion()));
							SearchEngineDatabaseManager
									.forceInitializeInstance(new SearchEngineDatabaseHelper(
											context, destFolder, App.getSyncVersion()));

							if (existingSyncVersion != App.getSyncVersion()) {
								user.getBasket().emptyList();
								user.getSyncedUser().reset();
								user.save();
								Log.d("IFXShop",
										"Resting synced user to empty since sync version changed....");
								pEdit = sp.edit();
								pEdit.putBoolean("deleteBasket", true);
								pEdit.commit();
							}
							progressListener.setProgress(1);

							long t2 = System.currentTimeMillis();
							if (LOG_DEBUG) {
								Log.d("IFXShop", "extract time: " + (t2 - t1));
							}
							break;
						}

						String name = entry.getName();

						if (name.equals("LeShopDB.db")
								|| name.equals("LeShopDBSearchEngine.db")) {
							copyDatabase(destFolder, name, entry,
									zis, buffer, progressListener, totalZipSize);
						} else if (name.startsWith("syncversion_")) {
							Double version = extractSyncVersion(name);

							// A mismatch leaves the loop through break and skips the
							// end-of-archive step, so the managers are not rebuilt and progress
							// never reaches 1.
							if (App.getSyncVersion() != version) {

								progressListener.progressFailed(new Exception(
										"Sync version"));

								// mark user as unsynced
								App.getResourceAccess().storeUserSyncInfo(0, 1,
										0, App.getSyncVersion());
								App.getResourceAccess().storeUserSyncInfo(0, 1,
										App.getSelectedShopId(),
										App.getSyncVersion());
								App.getResourceAccess().storeUserSyncInfo(0, 1,
										999, App.getSyncVersion());
								break;
							}
						}
					}
				} catch (IOException e) {
					// I/O failures mark the same three shop ids unsynced as a version mismatch
					// does: 0, the selected shop and 999.
					progressListener.progressFailed(e);
					App.getResourceAccess().storeUserSyncInfo(0, 1, 0,
							App.getSyncVersion());
					App.getResourceAccess().storeUserSyncInfo(0, 1,
							App.getSelectedShopId(), App.getSyncVersion());
					App.getResourceAccess().storeUserSyncInfo(0, 1, 999,
							App.getSyncVersion());
				} finally {
					// closing zipinputstream will also close the providerfile
					if (zis != null) {
						try {
							zis.close();
						} catch (IOException e) {
						}
					}
				}
			}

		};
		Thread t = new Thread(r);
		t.start();

	}

	/**
	 * For "syncversion_3.5.dat" it strips the prefix and the ".dat" suffix and parses 3.5; a name
	 * without ".dat" makes substring throw.
	 */
	private static Double extractSyncVersion(String name) {

		// extracts the version from the file name
		String versionString = name.substring("syncversion_".length(),
				name.length());
		return Double.valueOf(versionString.substring(0,
				versionString.lastIndexOf(".dat")));
	}

	// extracts a file from the apks asset folder
	public static boolean extractZipEntry(AssetFileDescriptor assetFd,
			String destFolder, String entryName, Context context) {
		ZipInputStream zis = null;
		boolean result = false;
		try {
			FileInputStream fis = assetFd.createInputStream(); // opens without buffer

			zis = new ZipInputStream(new BufferedInputStream(fis));
			// Reads the whole archive even after the wanted entry is found, so a size.dat anywhere
			// in it is still stored.
			while (true) {
				ZipEntry entry = zis.getNextEntry();
				if (entry == null) {
					break;
				}
				String name = entry.getName();

				if (name.equals(entryName)) {
					File destFile = new File(destFolder + File.separator + name);
					File parent = destFile.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}

					FileOutputStream out = new FileOutputStream(destFile);
					try {
						byte[] buffer = new byte[1024];
						int read;
						// read returns -1 at the end of the current entry, so only this entry's
						// bytes are copied.
						while ((read = zis.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
					result = true;
				} else if (name.equals("size.dat")) {
					SharedPreferences sp = context.getSharedPreferences(
							"com.pelmeria.preferences", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = sp.edit();
					ByteArrayOutputStream sizeOut = new ByteArrayOutputStream();
					byte[] sizeBuffer = new byte[64];
					int sizeRead;
					while ((sizeRead = zis.read(sizeBuffer)) != -1) {
						sizeOut.write(sizeBuffer, 0, sizeRead);
					}
					try {
						// size.dat holds the archive's byte count as UTF-8 text; non-numeric text
						// is logged and not stored.
						edit.putLong("totalZipSize", Long.valueOf(new String(
								sizeOut.toByteArray(), "UTF-8").trim()));
						edit.commit();
					} catch (NumberFormatException e) {
						Log.e("IFXShop", "Invalid size entry", e);
					}
				}
			}

		} catch (IOException e) {
			Log.e("IFXShop", e.getMessage(), e);

		} finally {
			if (zis != null) {
				try {
					zis.close();
				} catch (IOException e) {

				}
			}
		}

		// True only if the named entry was written; I/O errors are just logged.
		return result;

	}

	private static void copyDatabase(String destFolder, String name,
			ZipEntry entry, ZipInputStream zis, byte[] buffer,
			ProgressListener progressListener, long totalSize)
			throws IOException {
		float totalCount = 0;
		File destFile = new File(destFolder + File.separator + name);
		if (!entry.isDirectory()) {

			File parent = destFile.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}

			FileOutputStream out = new FileOutputStream(destFile);

			try {
				int read;

				while ((read = zis.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					totalCount += read;
					// Bytes written so far divided by totalSize; values of 1 or more are not
					// reported because completion is signalled once the archive ends.
					final float progress = totalCount / totalSize;
					if (progress < 1) {
						progressListener.setProgress(progress);
					}
				}
				Log.d("IFXShop", "totalCount: " + totalCount);

				// Forces the file to storage before closing, so the managers rebuilt afterwards
				// open the complete data.
				out.getFD().sync();
				out.flush();
			} finally {
				out.close();
			}
		} else {
			// Directory entries only create the folder.
			destFile.mkdirs();
		}

	}
}
