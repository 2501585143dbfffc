/*
 * List row showing one image sized to the display width; the row is built once in the constructor
 * and handed to setView. With showMagnifier, a magnifier icon appears, and tapping the image
 * pushes FullScreenMapViewController with the image id and store id as extras. The short
 * constructor passes no navigator and no magnifier, so its rows never open the full-screen view.
 */
package com.pelmeria.leshop.servicemode;

import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pelmeria.android.common.ImageSize;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.lists.SeparatorListItem;
import com.pelmeria.android.common.widgets.ImageResourceView;
import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.leshop.R;

/**
 * List item for image
 */
public class ImageListItem extends SeparatorListItem {

    private Context _context;
    private NavigationController _navigationController;
    private int _imageId;
    /**
     * Extra keys read back by FullScreenMapViewController.
     */
    public static String EXTRA_IMAGE_ID = "imageId";
    public static String EXTRA_STORE_ID = "storeId";
    private int _storeId;

    public ImageListItem(Context context, int imageId) {
        this(context, null, imageId, false);
    }

    public ImageListItem(Context context, NavigationController navController, int imageId, boolean showMagnifier) {
        super(context);
        _context = context;
        _navigationController = navController;
        _imageId = imageId;
        // Default store id, meaning no store, until setStoreId is called.
        _storeId = -1;

        View view = LayoutInflater.from(context).inflate(R.layout.image_list_item, null);
        Display display = ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // The width is the display width less 20 dip converted to pixels by DisplayUtil; the
        // height is the full display height.
        int width = display.getWidth() - DisplayUtil.dipToPixel(_context, 20);
        int height = display.getHeight();
        ImageSize imageSize = new ImageSize(width, height);
        ImageResourceView imageView = (ImageResourceView) view.findViewById(R.id.image);
        // Center crop fills the row and trims whatever overflows it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.loadImage(_imageId, imageSize);
        // Requires a non-null NavigationController, because the click listener pushes through it.
        if (showMagnifier) {
            ImageView magnifier = (ImageView) view.findViewById(R.id.magnifier);
            magnifier.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(_context, FullScreenMapViewController.class).addCategory("com.pelmeria.intent.category.VIEW");
                    intent.putExtra(EXTRA_IMAGE_ID, _imageId);
                    // _storeId is read on each tap, so a setStoreId call made after construction
                    // still reaches the full-screen view.
                    intent.putExtra(EXTRA_STORE_ID, _storeId);
                    _navigationController.addViewController(intent);
                }
            });
        }
        setView(view);
    }

    public void setStoreId(int storeId) {
        _storeId = storeId;
    }
}
