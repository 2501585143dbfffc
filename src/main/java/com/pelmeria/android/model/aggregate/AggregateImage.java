package com.pelmeria.android.model.aggregate;

import android.util.Log;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.Image;
import com.pelmeria.android.resources.ImageReceiver;

/**
 * The Aggregate object allow to multiple request to access to a resource and allow a single load with multiple receiver objects
 */

public class AggregateImage extends AggregateObject implements ImageReceiver {

	private Image _image;

	private ImageSize _imageSize;

	public AggregateImage() {
		super();
	}

	public AggregateImage(int id, ImageSize iconSize) {
		super(id);
		_imageSize = iconSize;
	}

	@Override
	public void setImage(Image image, boolean loadedExactEnoughFromCache) {
		this._image = image;
		updateObserver(image);
	}

	/**
	 * The size is taken from the constructor, so this needs the two-argument form. It requests
	 * again on every call while _image is null.
	 */
	public Image getImage() {
		if (_image == null) {
			_ra.loadImage(_id, this, _imageSize.width, _imageSize.height);
		}
		return _image;
	}

	/**
	 * Only logged, with no observer update.
	 */
	@Override
	public void loadImageError(IFXError error, int id) {
		Log.w("IFXShop", "loadImageError for id:" + id + ":" + error);
	}

}
