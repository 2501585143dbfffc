/*
 * Builds a list row that shows the cell's image at the size ImageSizeManager gives for cell
 * images, padded 10 dip on every side. The cell's action goes to ActionListItem.
 */
package com.pelmeria.android.common.pages;

import android.content.Context;
import android.view.View;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.ImageSizeManager;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.android.common.widgets.ImageResourceView;
import com.pelmeria.android.resources.page.ImageCell;
import com.pelmeria.android.util.DisplayUtil;

/**
 * An item, which shows an image and responds to selections
 */
public class ImageCellItem extends ActionListItem {

    public static final boolean LOG_DEBUG = false;

    protected ImageCell _cell;

    public ImageCellItem(Context context, NavigationController navController, ViewController viewController, ImageCell cell) {
        super(context, navController, viewController, cell.getAction());
        _cell = cell;
    }

    @Override
    public View getView() {
        ImageCell cell = _cell;
        Context context = _context;
        int imageId = cell.getImageId();

        ImageSize imageSize = new ImageSizeManager().getCellImageSize(context);
        ImageResourceView imageView = new ImageResourceView(context);
        // The 10 dip is converted to a pixel count for the current screen density, so the padding
        // has the same physical size on different displays.
        int pad = DisplayUtil.dipToPixel(context, 10);
        imageView.setPadding(pad, pad, pad, pad);
        imageView.loadImage(imageId, imageSize);

        // The image view is the whole row and is returned as is, with no wrapping layout.
        return imageView;
    }
}
