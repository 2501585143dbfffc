/*
 * Serves article images and icons to other components as read-only file descriptors. The URI path
 * is either "/id" or "/context/id". Context "image" loads the full article image at the size
 * ImageSizeManager reports; any other context loads an icon at the view-context-0 icon size. The
 * image bytes are copied into a randomly named private temp file, returned wrapped in a
 * SelfDestructingParcelFileDescriptor. All other ContentProvider operations, including getType,
 * throw UnsupportedOperationException.
 */
package com.pelmeria.android.common;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.util.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

public class ImageContentProvider extends ContentProvider {

	
	
	private static final boolean LOG_DEBUG = false;
	
	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// substring(1) drops the leading slash. So "/image/42" splits to ["image", "42"], while
		// "/42" splits to ["42"] and is treated as an image. Three or more segments are rejected
		// with null.
		String[] segments = uri.getPath().substring(1).split("/");
		String idString;
		String viewContext;
		if (segments.length == 1) {
			idString = segments[0];
			viewContext = "image";
		}
		else if (segments.length == 2) {
			viewContext = segments[0];
			idString = segments[1];
		}
		else {
			Log.e("IFXShop", "Invalid uri: " + uri);
			return null;
		}
		
		boolean isImage = viewContext.equals("image");
		ImageSize size;
		
		// A non-numeric id throws NumberFormatException, which this method does not catch.
		int id = Integer.parseInt(idString);
		
		Image image;
		if (isImage) {
			// ImageSizeManager caches this size after its first computation.
			size = App.getImageSizeManager().getArticleImageSize(getContext());
			image = App.getResourceAccess().loadImageSynchronously(id, size.width, size.height);
		}
		else {
			size = App.getImageSizeManager().getArticleIconSize(getContext(), 0);
			image = App.getResourceAccess().loadIconSynchronously(id, size.width, size.height);
		}
		
		ParcelFileDescriptor parcel = null;
		// A missing image leaves parcel null, so the caller receives null.
		if (image != null) {
			ByteArrayInputStream bais = new ByteArrayInputStream(image.getData());
			String filename = "temp" + (new SecureRandom()).nextInt(Integer.MAX_VALUE) + ".dat";
			FileOutputStream tempFos = getContext().openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				IOUtil.copyStream(bais, tempFos);
			}
			catch (IOException e) {
				Log.e("IFXShop", e.getMessage(), e);
				getContext().deleteFile(filename);
				return null;
			}
			File file = getContext().getFileStreamPath(filename);
			parcel = new SelfDestructingParcelFileDescriptor(file, 
					ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
		}
		return parcel;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("Not supported by this provider");
	}

	@Override
	public String getType(Uri uri) {
		throw new UnsupportedOperationException("Not supported by this provider");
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
