/*
 * Holds encoded image bytes in _data and a decoded Android Bitmap in _bitmap. getBitmap decodes
 * _data lazily on first use and caches the result, unless setBitmap or initWithByteArray already
 * supplied a bitmap.
 */
package com.pelmeria.android.resources;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;

import java.io.IOException;

public class Image {
    @IFXSerializableField(lengthType = 2, position = 0, type = 16)
    private byte[] _data;

    private Bitmap _bitmap;

    /**
     * Decodes straight into _bitmap without storing the bytes in _data, so getData still returns
     * the earlier bytes; null bytes throw NullPointerException.
     */
    public void initWithByteArray(byte[] bytes) throws IOException {
        _bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void setBitmap(Bitmap bitmap) {
    	_bitmap = bitmap;
    }
    
    public Bitmap getBitmap() {
        // Decodes only while _bitmap is null; BitmapFactory returns null for undecodable data, so
        // each later call tries again.
        if (_bitmap == null) {
            if (_data != null) {
                _bitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length);
            } else Log.w("IFXShop", "image data is null");
        }
        return _bitmap;
    }

    public byte[] getData() {
        return _data;
    }

    @Override
    public String toString() {
        return "Image: size=" + (_data != null ? _data.length : 0) + " bytes";
    }

	public byte[] get_data() {
		return _data;
	}

	/**
	 * Replacing _data does not clear a cached _bitmap, so getBitmap keeps returning the bitmap
	 * decoded or set before.
	 */
	public void setData(byte[] data) {
		_data = data;
	}
}
