/*
 * Serves external web resources to other components as read-only file descriptors. A URI path not
 * starting with "http" is prefixed with a base URL taken from shared preferences, or from a string
 * resource when that preference is missing or empty. The bytes are loaded through ResourceAccess,
 * copied into a randomly named private temp file and returned wrapped in a
 * SelfDestructingParcelFileDescriptor. getType maps file extensions to MIME types; delete, insert,
 * query and update throw UnsupportedOperationException.
 */
package com.pelmeria.android.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.Data;
import com.pelmeria.android.resources.ResourceAccess;
import com.pelmeria.android.util.IOUtil;
import com.pelmeria.ifxshop.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class ExternalContentProvider extends ContentProvider {
	@SuppressWarnings("unused")
	private static final boolean LOG_DEBUG = false;

	/**
	 * The shared-preferences key holding the base URL that openFile prepends to relative paths.
	 */
	public static final String EXTERNAL_RESOURCE_URL = "externalResourceUrl";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = uri.getPath();
		// A path already starting with "http" is used as the full address. Any other path, such as
		// "/img/a.png", becomes base URL + "/img/a.png".
		if (!path.startsWith("http")) {
			SharedPreferences prefs = getContext().getSharedPreferences("com.pelmeria.preferences",
					Context.MODE_PRIVATE);
			String resourceUrl = prefs.getString(EXTERNAL_RESOURCE_URL, null);
			if (resourceUrl == null || resourceUrl.length() == 0) {
				resourceUrl = getContext().getString(R.string.external_resource_url);
			}

			path = resourceUrl + path;
		}

		// Any resolved path ending in "portal.css" gets no descriptor; the caller receives null.
		if (path.endsWith("portal.css")) {
			Log.e("###", "removing portal.css");
			return null;
		}

		ParcelFileDescriptor parcel = null;
		
		if (true) {
			ResourceAccess resourceAccess = App.getResourceAccess();
			Data data = resourceAccess.loadExternalDataSynchronously(path);
			
			// If ResourceAccess has no data for the path, parcel stays null and null is returned.
			if (data != null) {
				ByteArrayInputStream bais = new ByteArrayInputStream(data.getData());
				// SecureRandom gives a number in [0, Integer.MAX_VALUE), so concurrent requests
				// normally write to different temp files.
				String filename = "temp" + (new SecureRandom()).nextInt(Integer.MAX_VALUE) + ".dat";
				// openFileOutput can throw FileNotFoundException, which propagates to the caller
				// as the method declares.
				FileOutputStream tempFos = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
				try {
					IOUtil.copyStream(bais, tempFos);
				}
				catch (IOException e) {
					// A copy failure is logged, the partial temp file is removed and no descriptor
					// is opened.
					Log.e("IFXShop", e.getMessage(), e);
					getContext().deleteFile(filename);
					return null;
				}
				File file = getContext().getFileStreamPath(filename);
				parcel = new SelfDestructingParcelFileDescriptor(file, 
						ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			}
		}
		return parcel;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.getEncodedPath();
		if (path != null) {
			// The extension is everything after the last dot, lower-cased, so "a/photo.JPG" maps
			// to image/jpeg. A path with no dot, or with an unlisted extension, gets null.
			int i = path.lastIndexOf(".");
			if (i != -1) {
				String ext = path.substring(i + 1).toLowerCase();
				if (ext.matches("jpg|jpeg")) {
					return "image/jpeg";
				}
				else if (ext.equals("gif")) {
					return "image/gif";
				}
				else if (ext.equals("png")) {
					return "image/png";
				}
				else if (ext.equals("js")) {
					return "text/javascript";
				}
				else if (ext.equals("css")) {
					return "text/css";
				}
				else if (ext.equals("pdf")) {
					return "application/pdf";
				}
			}
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}
}
