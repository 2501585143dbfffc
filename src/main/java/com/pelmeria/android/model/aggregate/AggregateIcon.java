/*
 * Loads an image by treating this aggregate's own id as an icon id, at the size given to the
 * two-argument constructor, and posts the image to observers when setIcon delivers it. getImage
 * sends a load request on every call while no image is held, and errors are only logged.
 */
package com.pelmeria.android.model.aggregate;

import android.util.Log;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.ifxcore.IFXError;
import com.pelmeria.android.resources.IconReceiver;
import com.pelmeria.android.resources.Image;

public class AggregateIcon extends AggregateObject implements IconReceiver {

	private Image _icon;

	private ImageSize _iconSize;

	public AggregateIcon() {
		super();
	}

	public AggregateIcon(int iconId, ImageSize iconSize) {
		super(iconId);
		_iconSize = iconSize;
	}

	@Override
	public void setIcon(Image icon, boolean loadedExactEnoughFromCache) {
		this._icon = icon;
		updateObserver(icon);
	}

	public Image getImage() {
		if (_icon == null) {
				_ra.loadIcon(_id, this, _iconSize.width,
						_iconSize.height);
		}
		return _icon;
	}

	@Override
	public void loadIconError(IFXError error, int id) {
		Log.w("IFXShop", "loadImageError for id:" + id + ":" + error);
	}

}
